/*
 * Bridges Weex fetch calls for GET and POST to the app's RetrofitManager HTTP client. If a request
 * has a non-zero timeout, Retrofit is first re-initialized with an OkHttp client built from
 * MutualAuthentication's trust managers, socket factory and hostname verifier. POST bodies go
 * through CryptionManager encryption, and non-empty response bodies go through its decryption.
 * Both paths map the outcome into a Response with status, ok flag and status text, dump it in
 * debug builds, and pass it to the callback. Other methods get a failing Response without any
 * network call.
 */
package com.fenvetix.shanghutong.module;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.http.CryptionManager;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.appcomponent.lakalaweex.util.log.MyPrinter;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.MutualAuthentication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class MTSHttpModule extends WXModule {

    private Gson mGson = new Gson();
    /**
     * Read once from the application singleton when the module is created; it gates the
     * request/response dump in every callback.
     */
    private boolean isDebug = WXApplication.mInstance.isDebug;

    @JSMethod(uiThread = false)
    public void fetch(final Request params, final JSCallback invokeCallback) {
        // With no callback or request there is nowhere to report, so the call is dropped silently;
        // an empty method or url throws instead.
        if (invokeCallback == null || params == null) {
            return;
        }
        if (TextUtils.isEmpty(params.method) || TextUtils.isEmpty(params.url)) {
            throw new IllegalArgumentException("请求method url不能为空");
        }
        // The copy is taken before the POST branch overwrites params.body with encrypted text, so
        // the debug dump shows the body as JavaScript sent it.
        final Request origRequest = params.copy();
        // Upper-casing lets "get" or "Post" match the branches below.
        String method = params.method.toUpperCase();

        if ("GET".equals(method)) {
            // A timeout of 0 skips re-initialization and sends with whatever client
            // RetrofitManager already holds.
            if(params.timeoutMs!=0){
                try {
                    TrustManager[] trustManagerses = MutualAuthentication.getTrustManager();
                    X509TrustManager x509TrustManager = MutualAuthentication.chooseTrustManager(trustManagerses);
                    SSLSocketFactory sslSocketFactory = MutualAuthentication.getSSLSocketFactory(trustManagerses);
                    // A null socket factory leaves the existing client in place rather than
                    // failing the request.
                    if (sslSocketFactory != null) {
                        RetrofitManager.initRetrofit(WXApplication.mInstance.ServerAddress,
                                RetrofitManager.initOkHttpClient(params.timeoutMs, sslSocketFactory, x509TrustManager,
                                new MutualAuthentication.TrustHostnameVerifier()));
                    }
                } catch (Exception e) {
                    LogUtils.d("双向认证失败", e);
                    e.printStackTrace();
                    // A setup exception answers with an empty string instead of a Response, so
                    // JavaScript can receive either shape.
                    invokeCallback.invoke("");
                    return;
                }
            }
            RetrofitManager.get()
                    .url(params.url)
                    .heads(params.headers)
                    .build()
                    .execute(new ResponseCallBack() {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            Response response = new Response();
                            response.status = httpResponse.getCode();
                            // ok is derived from the status code, not from which callback fired.
                            response.ok = isOk(response.status);
                            response.statusText = httpResponse.getMessage();
                            if (!TextUtils.isEmpty(httpResponse.getBody())) {
                                String resBody = httpResponse.getBody();
                                // A non-empty body is decrypted into an object; an empty body
                                // leaves data unset.
                                Object resOBJ = CryptionManager.decrptionBodyObject(resBody);
                                response.data = resOBJ;
                            }

                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }
                            invokeCallback.invoke(response);
                        }

                        @Override
                        public void onFail(int i, String str, Throwable throwable) {
                            Response response = new Response();
                            response.status = i;
                            response.ok = false;
                            // Code -1 gets the fixed text ERR_CONNECT_FAILED; any other code takes
                            // the throwable's message, which is also copied into errInfo.
                            if (i == -1) {
                                response.statusText = "ERR_CONNECT_FAILED";
                            } else {
                                response.statusText = throwable.getMessage();
                            }
                            response.errInfo = response.statusText;
                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }
                            invokeCallback.invoke(response);
                        }

                    });
        } else if ("POST".equals(method)) {
            if(params.timeoutMs!=0){
                try {
                    TrustManager[] trustManagerses = MutualAuthentication.getTrustManager();
                    X509TrustManager x509TrustManager = MutualAuthentication.chooseTrustManager(trustManagerses);
                    SSLSocketFactory sslSocketFactory = MutualAuthentication.getSSLSocketFactory(trustManagerses);
                    if (sslSocketFactory != null) {
                        RetrofitManager.initRetrofit(WXApplication.mInstance.ServerAddress,
                                RetrofitManager.initOkHttpClient(params.timeoutMs, sslSocketFactory, x509TrustManager,
                                new MutualAuthentication.TrustHostnameVerifier()));
                    }
                } catch (Exception e) {
                    LogUtils.d("双向认证失败", e);
                    e.printStackTrace();
                    invokeCallback.invoke("");
                    return;
                }
            }
            String body = params.body;
            // isEncrypt is passed on to CryptionManager. An empty result keeps the plain body;
            // otherwise the encrypted text replaces the body both for sending and in params.
            String encrptionBody = CryptionManager.encrptionBody(body,params.isEncrypt);
            if (!TextUtils.isEmpty(encrptionBody)) {
                body = encrptionBody;
                params.body = body;
            }
            RetrofitManager.postString()
                    .url(params.url)
                    .heads(params.headers)
                    .content(body)
                    .build()
                    .execute(new ResponseCallBack() {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            Response response = new Response();
                            response.status = httpResponse.getCode();
                            response.ok = isOk(response.status);
                            response.statusText = httpResponse.getMessage();
                            if (!TextUtils.isEmpty(httpResponse.getBody())) {
                                String resBody = httpResponse.getBody();
                                Object resOBJ = CryptionManager.decrptionBodyObject(resBody);
                                response.data = resOBJ;
                            }

                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }
                            invokeCallback.invoke(response);
                        }


                        @Override
                        public void onFail(int i, String str, Throwable throwable) {
                            Log.e("keke", str + "  ces:" + i + " " + throwable.getMessage());
                            Response response = new Response();
                            response.status = i;
                            response.ok = false;
                            if (i == -1) {
                                response.statusText = "ERR_CONNECT_FAILED";
                            } else {
                                response.statusText = throwable.getMessage();
                            }
                            response.errInfo = response.statusText;

                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }
                            invokeCallback.invoke(response);
                        }

                        // Progress reports are ignored.
                        @Override
                        public void progress(float progress, long total) {
                        }
                    });

        } else {
            // Any other method, for example PUT, gets ok=false with the text "unsupported method:
            // PUT" and no status set here.
            LogUtil.e("other request");
            Response response = new Response();
            response.ok = false;
            response.statusText = "unsupported method: " + method;
            response.errInfo = response.statusText;
            invokeCallback.invoke(response);
        }
    }

    /**
     * Only the 2xx range counts: 200 and 299 pass, 199 and 300 do not.
     */
    private boolean isOk(int status) {
        return status >= 200
                && status <= 299;
    }

}
