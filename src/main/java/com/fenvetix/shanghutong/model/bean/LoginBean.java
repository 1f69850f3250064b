/*
 * Plain holder for four token fields, each a string that starts null.
 */
package com.fenvetix.shanghutong.model.bean;

/**
 * Token data of a login or token refresh (the retData of the reply).
 */
public class LoginBean {

    private String scope;
    private String token;
    /**
     * expirein is stored as text, so anyone computing an expiry time must parse it and handle null
     * or non-numeric values.
     */
    private String expirein;
    private String refreshtoken;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpirein() {
        return expirein;
    }

    public void setExpirein(String expirein) {
        this.expirein = expirein;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }
}
