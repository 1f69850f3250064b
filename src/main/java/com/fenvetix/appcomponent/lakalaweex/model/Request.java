package com.fenvetix.appcomponent.lakalaweex.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request as the pages and the app describe it; headers start empty, never null.
 */
public class Request {

    public String url;
    public String body;
    public String method;
    public Map<String, String> headers = new HashMap<>();
    public boolean isEncrypt;
    public int timeoutMs;

    /**
     * Shallow copy: the headers map is shared.
     */
    public Request copy() {
        Request request = new Request();
        request.url = url;
        request.body = body;
        request.method = method;
        request.headers = headers;
        request.isEncrypt = isEncrypt;
        request.timeoutMs = timeoutMs;
        return request;
    }
}
