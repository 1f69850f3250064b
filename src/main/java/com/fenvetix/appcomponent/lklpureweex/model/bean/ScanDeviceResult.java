/*
 * Plain result holder: a status code, a message and an array of string data items.
 */
package com.fenvetix.appcomponent.lklpureweex.model.bean;

public class ScanDeviceResult {
  public String statusCode;
  public String message;
  public String[] data;
}
