/*
 * Single shared client that sends GET and POST requests through RetrofitManager and turns each
 * HttpResponse into a Response for an HttpCallback. The instance is built when the class loads,
 * and it reads isDebug from WXApplication once, so the application must exist first. GET bodies
 * are parsed with Gson and judged by HTTP status plus the body's "retCode". POST bodies are
 * optionally encrypted by CryptionManager, and the responses are decrypted and judged by HTTP
 * status alone. In debug mode each request and response pair is printed.
 */
package com.fenvetix.appcomponent.lakalaweex.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.appcomponent.lakalaweex.upgrade.StringUtil;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.appcomponent.lakalaweex.util.ToastUtil;
import com.fenvetix.appcomponent.lakalaweex.util.log.MyPrinter;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.builder.GetBuilder;
import com.fenvetix.appcomponent.retrofitManager.builder.PostBuilder;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;

import java.util.Map;

public class HttpUtil {
    private Gson mGson;
    private boolean isDebug;
    private String weexVersion;

    /**
     * Eager creation: the isDebug snapshot is taken at class initialisation and never refreshed.
     */
    private static HttpUtil instance = new HttpUtil();

    public static HttpUtil getInstance() {
        return instance;
    }

    private HttpUtil() {
        mGson =new Gson();
        isDebug = WXApplication.mInstance.isDebug;

    }

    /**
     * For a GET that returns 2xx with retCode "000103" or "000104", neither method is called.
     */
    public interface HttpCallback {
        void onSuccess(Response response);

        void onFail(Response response);
    }

    public void fetch(Request request, final HttpCallback callback) {
        // A null request or callback returns without any callback.
        if (callback == null || request == null) {
            return;
        }

        // Zero and negative timeouts become 20000 ms, so from here on timeoutMs is at least 1.
        if (request.timeoutMs < 1) {
            request.timeoutMs = 20000;
        }

        String versionStr = request.headers.get("X-Client-Series");


        // Null or empty bodies are normalised to "" before encryption is considered.
        if (StringUtil.isEmpty(request.body)) {
            request.body = "";
        }
        if (TextUtils.isEmpty(request.method) || TextUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("请求method url不能为空");
        }

        // The snapshot is taken before the POST branch swaps request.body for the encrypted
        // envelope; the debug printer receives it, not the changed request.
        final Request origRequest = request.copy();

        // Upper-casing makes the method match regardless of case: "post" and "POST" both go to the
        // POST branch.
        String tempHttpType = request.method.toUpperCase();
        if ("GET".equals(tempHttpType)) {
            if (request.timeoutMs != 0) {
                // The timeout is applied through the application before the builder is obtained,
                // so it has to run first.
                WXApplication.mInstance.initRetrofit(request.timeoutMs);
            }
            GetBuilder bilder = (GetBuilder) RetrofitManager.get().url(request.url);
            bilder.heads(request.headers).build()
                    .execute(new ResponseCallBack() {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            Response response = new Response();
                            response.status = httpResponse.getCode();
                            response.ok = isOk(response.status);
                            response.statusText = httpResponse.getMessage();
                            response.dataStr = httpResponse.getBody();
                            // Gson's generic parse turns a JSON object into a Map and its numbers
                            // into doubles.
                            response.data = mGson.fromJson(response.dataStr, Object.class);
                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }

                            Map<String, String> responseData = response.data instanceof Map ? (Map<String, String>) response.data : null;
                            String returnCode = responseData != null ? responseData.get("retCode") : null;
                            // Both conditions must hold: for example, status 200 with retCode
                            // "000001" goes to onFail with errInfo taken from "retMsg".
                            if (response.ok && ("000000".equals(returnCode))) {
                                callback.onSuccess(response);
                            } else if (response.ok && ("000103".equals(returnCode) || "000104".equals(returnCode))) {
                                // The session is ended and the user is told, but the caller's
                                // callback is not invoked.
                                WXApplication.mInstance.logout();
                                ToastUtil.getInstance().toast("登录信息失效，请重新登录");
                            } else {
                                response.errInfo = responseData != null ? responseData.get("retMsg") : null;
                                callback.onFail(response);
                            }


                        }

                        @Override
                        public void onFail(int httpcode, String headerss, Throwable e) {
                            Response response = new Response();
                            response.status = httpcode;
                            response.ok = false;
                            // A code of -1 is labelled as a connection failure; other codes use
                            // the throwable's message.
                            if (httpcode == -1) {
                                response.statusText = "ERR_CONNECT_FAILED";
                            } else {
                                response.statusText = e.getMessage();
                            }
                            response.errInfo = response.statusText;

                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }
                            callback.onFail(response);
                        }
                    });


        } else if ("POST".equals(tempHttpType)) {
            if (request.timeoutMs != 0) {
                WXApplication.mInstance.initRetrofit(request.timeoutMs);
            }
            // Returns null when isEncrypt is false or the body is empty, and in that case the
            // plain body is kept.
            String bodyJsonRes = CryptionManager.encrptionBody(request.body, request.isEncrypt);
            if (!TextUtils.isEmpty(bodyJsonRes)) {
                request.body = bodyJsonRes;
            }

            PostBuilder postRequest = (PostBuilder) RetrofitManager.postString().url(request.url);
            postRequest.heads(request.headers).content(request.body).build()
                    .execute(new ResponseCallBack() {

                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            Response response = new Response();
                            response.status = httpResponse.getCode();
                            response.ok = isOk(response.status);
                            response.statusText = httpResponse.getMessage();

                            if (!TextUtils.isEmpty(httpResponse.getBody())) {
                                String resBody = httpResponse.getBody();
                                // An envelope that cannot be decrypted raises
                                // IllegalStateException out of this callback.
                                Object resOBJ = CryptionManager.decrptionBodyObject(resBody);
                                    response.data = resOBJ;
                                    // Holds the decoded JSON, not the raw body; with an empty
                                    // body, data and dataStr stay unset.
                                    response.dataStr = JSON.toJSONString(resOBJ);

                            }
                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }

                            // Unlike GET, no retCode check or logout handling is done; any 2xx
                            // counts as success.
                            if (response.ok) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFail(response);
                            }
                        }

                        @Override
                        public void onFail(int httpcode, String headerss, Throwable e) {
                            Response response = new Response();
                            response.status = httpcode;
                            response.ok = false;
                            if (httpcode == -1) {
                                response.statusText = "ERR_CONNECT_FAILED";
                            } else {
                                response.statusText = e.getMessage();
                            }
                            response.errInfo = response.statusText;
                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }

                            callback.onFail(response);
                        }

                        @Override
                        public void progress(float progress, long total) {

                        }
                    });


        } else {
            // Methods other than GET and POST are only logged, and no callback is invoked.
            LogUtil.e("other request");
        }
    }

    private boolean isOk(int status) {
        // Inclusive 2xx range: 200 and 299 pass, 300 does not.
        if (status >= 200 && status <= 299) return true;
        return false;
    }

}
