/*
 * Holds one HTTP request as passed from script: URL, method, body, headers, and flags for
 * encryption and loading, plus a timeout in milliseconds. The fields are public and also have
 * accessors. The header accessors use a singular name for the plural field.
 */
package com.fenvetix.appcomponent.lklpureweex.model;

import java.util.Map;

public class Request {

    public String url;
    public String body;
    public String method;
    public Map<String, String> headers;
    public boolean isEncrypt;
    public boolean isLoading;
    /**
     * Zero is the unset default; HttpModule changes the network setup only when this is nonzero.
     */
    public int timeoutMs;


    /**
     * Shallow copy. The new object shares the same headers map, so entries later put into either
     * object's headers appear in both. Strings and primitives are carried over by value.
     */
    public Request copy(){
        Request request = new Request();
        request.setHeader(headers);
        request.setUrl(url);
        request.setBody(body);
        request.setMethod(method);
        request.setEncrypt(isEncrypt);
        request.setTimeoutMs(timeoutMs);
        request.setLoading(isLoading);
        return request;
    };

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeader() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public void setHeader(Map<String, String> header) {
        this.headers = header;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
