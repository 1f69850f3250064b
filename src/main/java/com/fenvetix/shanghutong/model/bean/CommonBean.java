package com.fenvetix.shanghutong.model.bean;

/**
 * Server reply envelope: retCode "000000" is success; retData holds the payload as JSON text.
 */
public class CommonBean {

    private String retCode;
    private String retMsg;
    private String retData;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetData() {
        return retData;
    }

    public void setRetData(String retData) {
        this.retData = retData;
    }
}
