/*
 * Serializable holder of four public string fields; the amount is text, not a number.
 */
package com.fenvetix.appcomponent.lklpureweex.model.bean;

import java.io.Serializable;

public class TranParams implements Serializable {
  public String tenantId;
  public String amount;
  public String orderNo;
  public String locationInfo;

}
