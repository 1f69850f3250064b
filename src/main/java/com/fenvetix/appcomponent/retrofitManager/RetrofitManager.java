/*
 * Holds one static Retrofit and its OkHttpClient. initOkHttpClient builds a client with one
 * timeout for connect, read and write, plus optional TLS settings. initRetrofit stores that client
 * and builds Retrofit on the base url; it must run before getService. get, postString, postFile
 * and download each return a new builder, and get and download both return a GetBuilder.
 */
package com.fenvetix.appcomponent.retrofitManager;

import com.fenvetix.appcomponent.retrofitManager.builder.GetBuilder;
import com.fenvetix.appcomponent.retrofitManager.builder.PostBuilder;
import com.fenvetix.appcomponent.retrofitManager.builder.PostFormFileBuilder;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * One shared Retrofit over one OkHttpClient; requests are built with {@link #get()},
 * {@link #postString()}, {@link #postFile()} and {@link #download()}.
 */
public class RetrofitManager {

    /**
     * This field is set only by initRetrofit, together with mRetrofit.
     */
    public static OkHttpClient mOkHttpClient;

    private static Retrofit mRetrofit;

    public static OkHttpClient initOkHttpClient(int timeoutMs, SSLSocketFactory sslSocketFactory,
                                                X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        // One value covers all three timeouts, so 15000 gives 15 s for connect, read and write.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        // The custom TLS factory is used only when both it and the trust manager are given;
        // otherwise OkHttp's default applies.
        if (sslSocketFactory != null && trustManager != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        return builder.build();
    }

    public static void initRetrofit(String baseUrl, OkHttpClient client) {
        mOkHttpClient = client;
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(Runnable::run)
                .build();
    }

    public static ApiService getService() {
        // A new service proxy is created on each call; before initRetrofit, mRetrofit is null and
        // this call throws.
        return mRetrofit.create(ApiService.class);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostBuilder postString() {
        return new PostBuilder();
    }

    public static PostFormFileBuilder postFile() {
        return new PostFormFileBuilder();
    }

    public static GetBuilder download() {
        return new GetBuilder();
    }
}
