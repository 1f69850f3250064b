/*
 * Holds one user's saved login state as a plain bean: each field has a matching getter and setter
 * and no logic, so values are read back exactly as they were set.
 */
package com.fenvetix.shanghutong.model.bean;

/**
 * The stored user row: login name and its tokens; currentTime is when the tokens were saved (epoch ms).
 */
public class UserBean {

    /**
     * The primitive id reads 0 until it is set, while every String field stays null until its
     * setter runs.
     */
    private int id;
    private String loginName;
    private String scope;
    private String token;
    private String refreshtoken;
    /**
     * expirein and currentTime are kept as Strings, so any expiry arithmetic must parse them
     * first.
     */
    private String expirein;
    private String currentTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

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

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public String getExpirein() {
        return expirein;
    }

    public void setExpirein(String expirein) {
        this.expirein = expirein;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
