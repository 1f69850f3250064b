/*
 * Retrofit interface with one GET and one POST. The url and headers are chosen on each call, and
 * relative urls resolve against the base url given to RetrofitManager.initRetrofit.
 */
package com.fenvetix.appcomponent.retrofitManager;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The calls {@link RetrofitManager}'s builders make: any url, any headers.
 */
public interface ApiService {

    @Streaming
    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
