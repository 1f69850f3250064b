/*
 * Runs HTTP GET and POST requests from Weex scripts through RetrofitManager and hands a Response
 * to the script callback. Both branches fill the Response the same way: the status, ok for codes
 * 200 to 299, the status text, and a body decoded through CryptionManager. On failure, ok is
 * false, and code -1 is reported as ERR_CONNECT_FAILED. POST bodies pass through
 * CryptionManager.encrptionBody before sending. The copy of the request is what the debug printer
 * logs alongside each Response.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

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
import com.fenvetix.appcomponent.retrofitManager.builder.GetBuilder;
import com.fenvetix.appcomponent.retrofitManager.builder.PostBuilder;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class HttpModule extends WXModule {

    private Gson mGson = new Gson();
    /**
     * Read once when the module is created, from the application instance.
     */
    private boolean isDebug = WXApplication.mInstance.isDebug;

    @JSMethod(uiThread = false)
    public void fetch(Request request, final JSCallback callback) {
        // A missing callback or request ends the call silently, with no response sent to the
        // script.
        if (callback == null || request == null) {
            return;
        }
        // An empty method or url throws instead of answering through the callback.
        if (TextUtils.isEmpty(request.method) || TextUtils.isEmpty(request.url))
            throw new IllegalArgumentException("请求method url不能为空");
        // The copy is taken before the POST branch replaces request.body with encrypted text. It
        // is this copy that the debug printer receives.
        final Request origRequest = request.copy();
        // Upper-casing lets "get" or "Post" match the branches below.
        String method = request.method.toUpperCase();
        if ("GET".equals(method)) {
            // A nonzero timeoutMs re-initialises Retrofit with that timeout. A value of 0 leaves
            // the current setup in place.
            if (request.timeoutMs != 0)
                WXApplication.mInstance.initRetrofit(request.timeoutMs);
            ((GetBuilder) RetrofitManager.get().url(request.url)).heads(request.headers).build()
                    .execute(new ResponseCallBack() {
                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    Response response = new Response();
                    response.status = httpResponse.getCode();
                    // For example, 204 gives ok true, and 304 gives ok false.
                    response.ok = isOk(response.status);
                    response.statusText = httpResponse.getMessage();
                    // An empty body leaves response.data null.
                    if (!TextUtils.isEmpty(httpResponse.getBody())) {
                        String resBody = httpResponse.getBody();
                        Object resOBJ = CryptionManager.decrptionBodyObject(resBody);
                        response.data = resOBJ;
                    }
                    if (isDebug) MyPrinter.printJsonRequest(origRequest, response);
                    callback.invoke(response);
                }

                @Override
                public void onFail(int code, String message, Throwable throwable) {
                    Response response = new Response();
                    response.status = code;
                    response.ok = false;
                    // Only code -1 gets the fixed text. Any other code takes the throwable's
                    // message.
                    if (code == -1) {
                        //ERR_CONNECT_FAILED: 网络断开连接
                        response.statusText = "ERR_CONNECT_FAILED";
                    } else {
                        response.statusText = throwable.getMessage();
                    }
                    // errInfo repeats statusText, so scripts can read the failure from either
                    // field.
                    response.errInfo = response.statusText;
                    if (isDebug) MyPrinter.printJsonRequest(origRequest, response);
                    callback.invoke(response);
                }
            });

        } else if ("POST".equals(method)) {
            // Same timeout handling as the GET branch.
            if (request.timeoutMs != 0)
                WXApplication.mInstance.initRetrofit(request.timeoutMs);

            //处理包体加密
            String encrptionBody = CryptionManager.encrptionBody(request.body, request.isEncrypt);
            // If encryption yields nothing, the original body is sent unchanged.
            if (!TextUtils.isEmpty(encrptionBody))
                request.body = encrptionBody;

            ((PostBuilder) RetrofitManager.postString().url(request.url)).heads(request.headers)
                    .content(request.body).build().execute(new ResponseCallBack() {
                // Upload progress is not reported to the script.
                @Override
                public void progress(float progress, long total) {

                }

                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    Response response = new Response();
                    response.status = httpResponse.getCode();
                    response.ok = isOk(response.status);
                    response.statusText = httpResponse.getMessage();
                    // As in GET, the body is decoded only when it is non-empty.
                    if (!TextUtils.isEmpty(httpResponse.getBody())) {
                        String resBody = httpResponse.getBody();
                        Object resOBJ = CryptionManager.decrptionBodyObject(resBody);
                        response.data = resOBJ;
                    }

                    if (isDebug) MyPrinter.printJsonRequest(origRequest, response);
                    callback.invoke(response);
                }

                @Override
                public void onFail(int code, String message, Throwable throwable) {
                    Log.e("keke", message + "  ces:" + code + " " + throwable.getMessage());
                    Response response = new Response();
                    response.status = code;
                    response.ok = false;
                    if (code == -1) {
                        //ERR_CONNECT_FAILED: 网络断开连接
                        response.statusText = "ERR_CONNECT_FAILED";
                    } else {
                        response.statusText = throwable.getMessage();
                    }
                    response.errInfo = response.statusText;
                    if (isDebug) MyPrinter.printJsonRequest(origRequest, response);
                    callback.invoke(response);
                }
            });
        } else {
            // Any other method, such as PUT, is answered at once with ok false and status left at
            // 0.
            LogUtil.e("other request");
            Response response = new Response();
            response.ok = false;
            response.statusText = "unsupported method: " + method;
            response.errInfo = response.statusText;
            callback.invoke(response);
        }
    }

    /**
     * true 表示 200 ~ 299 的状态码
     */
    private boolean isOk(int code) {
        // Both bounds are inclusive: 200 and 299 give true, and 300 gives false.
        return code >= 200 && code <= 299;
    }
}
