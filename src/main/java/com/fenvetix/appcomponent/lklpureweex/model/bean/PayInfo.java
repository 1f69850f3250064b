/*
 * Plain bean for the details of one payment result, with a private string field and a
 * getter/setter pair for each. It is filled from and read by other code. Every value is text,
 * amounts and times included, so nothing is parsed, validated or converted here. Field names mix
 * camelCase and snake_case. Bean-based JSON mappers such as fastjson take property names from the
 * getters and setters, so renaming one changes the key it maps.
 */
package com.fenvetix.appcomponent.lklpureweex.model.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and instances serialized before the change will no longer
 * deserialize.
 */
public class PayInfo implements Serializable {

  private String busRetcode;

  private String busRetmsg;

  private String series;

  private String srcSeries;

  private String srefno;

  private String lklOrderNo;

  private String channelOrderNo;

  private String rcOrderNo;

  /**
   * Kept as a raw string; no date format is enforced.
   */
  private String oriDate;

  private String status;

  /**
   * Amount kept as text, so no rounding or number format is applied here; callers parse it
   * themselves.
   */
  private String total_amount;

  private String midSn;

  private String batchNo;

  private String buyer_logon_id;

  private String buyer_user_id;

  private String buyer_user_type;

  /**
   * Stored exactly as received; no time format or zone is applied.
   */
  private String finish_time;

  /**
   * Also text, held separately from total_amount with no check that the two agree.
   */
  private String pay_amount;

  public String getBusRetcode() {
    return busRetcode;
  }

  public void setBusRetcode(String busRetcode) {
    this.busRetcode = busRetcode;
  }

  public String getBusRetmsg() {
    return busRetmsg;
  }

  public void setBusRetmsg(String busRetmsg) {
    this.busRetmsg = busRetmsg;
  }

  public String getSeries() {
    return series;
  }

  public void setSeries(String series) {
    this.series = series;
  }

  public String getSrcSeries() {
    return srcSeries;
  }

  public void setSrcSeries(String srcSeries) {
    this.srcSeries = srcSeries;
  }

  public String getSrefno() {
    return srefno;
  }

  public void setSrefno(String srefno) {
    this.srefno = srefno;
  }

  public String getLklOrderNo() {
    return lklOrderNo;
  }

  public void setLklOrderNo(String lklOrderNo) {
    this.lklOrderNo = lklOrderNo;
  }

  public String getChannelOrderNo() {
    return channelOrderNo;
  }

  public void setChannelOrderNo(String channelOrderNo) {
    this.channelOrderNo = channelOrderNo;
  }

  public String getRcOrderNo() {
    return rcOrderNo;
  }

  public void setRcOrderNo(String rcOrderNo) {
    this.rcOrderNo = rcOrderNo;
  }

  public String getOriDate() {
    return oriDate;
  }

  public void setOriDate(String oriDate) {
    this.oriDate = oriDate;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTotal_amount() {
    return total_amount;
  }

  public void setTotal_amount(String total_amount) {
    this.total_amount = total_amount;
  }

  public String getMidSn() {
    return midSn;
  }

  public void setMidSn(String midSn) {
    this.midSn = midSn;
  }

  public String getBatchNo() {
    return batchNo;
  }

  public void setBatchNo(String batchNo) {
    this.batchNo = batchNo;
  }

  public String getBuyer_logon_id() {
    return buyer_logon_id;
  }

  public void setBuyer_logon_id(String buyer_logon_id) {
    this.buyer_logon_id = buyer_logon_id;
  }

  public String getBuyer_user_id() {
    return buyer_user_id;
  }

  public void setBuyer_user_id(String buyer_user_id) {
    this.buyer_user_id = buyer_user_id;
  }

  public String getBuyer_user_type() {
    return buyer_user_type;
  }

  public void setBuyer_user_type(String buyer_user_type) {
    this.buyer_user_type = buyer_user_type;
  }

  public String getFinish_time() {
    return finish_time;
  }

  public void setFinish_time(String finish_time) {
    this.finish_time = finish_time;
  }

  public String getPay_amount() {
    return pay_amount;
  }

  public void setPay_amount(String pay_amount) {
    this.pay_amount = pay_amount;
  }



}
