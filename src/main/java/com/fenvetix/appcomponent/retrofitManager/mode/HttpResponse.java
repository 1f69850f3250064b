package com.fenvetix.appcomponent.retrofitManager.mode;

/**
 * A reply as the callers see it: HTTP status, status text and body text.
 */
public class HttpResponse {

    private final int code;
    private final String message;
    private final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message=" + message + ", body=" + body + "}";
    }
}
