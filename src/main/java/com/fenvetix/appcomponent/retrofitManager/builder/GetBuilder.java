/*
 * Turns the url and headers gathered by the shared builder into a GET RetrofitCall; nothing is
 * sent until that call is executed.
 */
package com.fenvetix.appcomponent.retrofitManager.builder;

import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.call.RetrofitCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RetrofitCall build() {
        return new RetrofitCall(RetrofitManager.getService().get(url, headers));
    }
}
