/*
 * Envelope for a payment reply: a top-level return code and message, with the details nested as a
 * PayInfo in retData. Java serialization of this class needs PayInfo to be Serializable too, and
 * it is.
 */
package com.fenvetix.appcomponent.lklpureweex.model.bean;

import java.io.Serializable;

public class PayResponse implements Serializable {

  private String retCode;

  private String retMsg;

  private PayInfo retData;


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

  public PayInfo getRetData() {
    return retData;
  }

  public void setRetData(PayInfo retData) {
    this.retData = retData;
  }
}
