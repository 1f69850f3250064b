/*
 * Sends the content text as a JSON POST body, together with the url and headers set on the shared
 * builder.
 */
package com.fenvetix.appcomponent.retrofitManager.builder;

import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.call.RetrofitCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * Starts empty and content() turns null into empty, so build() always has non-null text for
     * the body.
     */
    private String content = "";

    public PostBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    @Override
    public RetrofitCall build() {
        return new RetrofitCall(RetrofitManager.getService().post(url, headers, RequestBody.create(content, JSON)));
    }
}
