/*
 * Result passed back to script: success flag, status, status text, error text, parsed data and
 * headers.
 */
package com.fenvetix.appcomponent.lklpureweex.model;

import java.util.Map;

public class Response {
    public boolean ok;
    public int status;
    public String statusText;
    public String errInfo;
    public Object data;

    public Map<String,String>headers;
}
