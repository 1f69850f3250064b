/*
 * Holds the url and header map that every request builder fills before build(). The self-typed
 * parameter lets url() and heads() return the concrete builder, so a chain can go on to that
 * builder's own setters and end in its build().
 */
package com.fenvetix.appcomponent.retrofitManager.builder;

import com.fenvetix.appcomponent.retrofitManager.call.RetrofitCall;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of the request builders: the url and the headers, set in either order.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Map<String, String> headers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heads(Map<String, String> heads) {
        if (heads != null) {
            for (Map.Entry<String, String> entry : heads.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return (T) this;
    }

    public abstract RetrofitCall build();
}
