/*
 * Runs HTTP requests for Weex script. fetch validates the request and adds a channel header. It
 * then picks a GET or POST builder from RetrofitManager, paired with a callback that turns the
 * HttpResponse or failure into a Response for script. A nonzero timeout re-runs FenvetixWeex's
 * network setup with the environment path stored in SPUtils instead of being set on the call's
 * builder. POST bodies pass through CryptionManager first. Any other method gets a failure
 * Response at once, with no network call.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lklpureweex.FenvetixWeex;
import com.fenvetix.appcomponent.lakalaweex.http.CryptionManager;
import com.fenvetix.appcomponent.lklpureweex.model.Request;
import com.fenvetix.appcomponent.lklpureweex.model.Response;
import com.fenvetix.appcomponent.lklpureweex.util.AppUtil;
import com.fenvetix.appcomponent.lklpureweex.util.LogUtil;
import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.fenvetix.appcomponent.lklpureweex.util.log.MyPrinter;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.call.RetrofitCall;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class HttpModule extends WXModule {

    /**
     * Gates the request/response logging in every callback; it starts false and nothing in this
     * class sets it.
     */
    private boolean isDebug = false;

    /**
     * Returns at once; the result arrives later through callback.invoke, not invokeAndKeepAlive,
     * so script gets a single answer per fetch.
     */
    @JSMethod(uiThread = false)
    public void fetch(final Request request, final JSCallback callback) {
        // With no request or no callback there is nowhere to report, so the call is dropped
        // without a response or exception.
        if(callback == null || request == null){
            return;
        }
        // Unlike the null case this throws instead of answering through the callback.
        if (TextUtils.isEmpty(request.method)||TextUtils.isEmpty(request.url)){
            throw new  IllegalArgumentException("请求method url不能为空");
        }
        // Snapshot taken before the channel header and body encryption modify request, so debug
        // logs show what script sent. The headers map is shared, though: the channel header added
        // below also appears in origRequest, unless headers was null and a fresh map was created
        // for request only.
        final Request origRequest = request.copy();
        // Upper-casing lets "get" or "Post" reach the matching branch.
        String method = request.method.toUpperCase();
        RetrofitCall mRetrofitCall;
        ResponseCallBack mResponseCallBack;
        // Empty when no application is set yet, which skips the header step below.
        String app_channel_id = WXEnvironment.getApplication() != null ? AppUtil.getInstance(WXEnvironment.getApplication()).getAppChannel() : "";
        if (!TextUtils.isEmpty(app_channel_id)) {
            if (request.getHeader() == null) {
                request.setHeader(new HashMap<String, String>());
            }
            // Written into the caller's map, replacing any app_channel_id script supplied.
            request.getHeader().put("app_channel_id", app_channel_id);
        }
        if ("GET".equals(method)){
            //给GETbuilder 设置超时时间
            if (request.getTimeoutMs() != 0) {
                // The timeout only takes effect if a stored environment with a non-empty path
                // exists; otherwise a nonzero timeout is ignored.
                FenvetixWeex.Environment environment = SPUtils.getData("netEnv", FenvetixWeex.Environment.class);
                if (environment != null && !TextUtils.isEmpty(environment.path)) {
                    FenvetixWeex.getInstance().initNetWork(environment.path, request.getTimeoutMs());
                }
            }
            // GET builder gets only URL and headers, so any request.body is not sent.
            mRetrofitCall = RetrofitManager.get().url(request.url).heads(request.getHeader()).build();
            mResponseCallBack = new ResponseCallBack<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {

                    Response responseWx = new Response();
                    responseWx.status = response.getCode();
                    // Any 2xx counts as ok; for example 204 gives true and 304 false.
                    responseWx.ok =isOk(responseWx.status);
                    responseWx.statusText = response.getMessage();
                    // An empty body leaves data null. A non-empty body is parsed as a JSON object,
                    // so a JSON array or plain text makes parseObject throw inside this callback.
                    if (!TextUtils.isEmpty(response.getBody())){
                        responseWx.data = JSONObject.parseObject(response.getBody());
                    }
                    if (isDebug) {
                        //打印日志  不要删
                        MyPrinter.printJsonRequest(origRequest, responseWx);
                    }
                    callback.invoke(responseWx);

                }

                @Override
                public void onFail(int code, String message, Throwable t) {
                    Response responseWx = new Response();
                    responseWx.status = code;
                    responseWx.ok = false;
                    // Code -1 is reported as a connect failure; any other code uses the
                    // throwable's message, and the message argument is not read.
                    responseWx.statusText = code == -1 ? "ERR_CONNECT_FAILED" : t.getMessage();
                    // errInfo mirrors statusText so script can read either field.
                    responseWx.errInfo = responseWx.statusText;
                    if (isDebug) {
                        //打印日志  不要删
                        MyPrinter.printJsonRequest(origRequest, responseWx);
                    }
                    callback.invoke(responseWx);
                }
            };
        }else if("POST".equals(method)){
            //给POSTbuilder  设置超时时间
            if (request.getTimeoutMs() != 0) {
                FenvetixWeex.Environment environment = SPUtils.getData("netEnv", FenvetixWeex.Environment.class);
                if (environment != null && !TextUtils.isEmpty(environment.path)) {
                    FenvetixWeex.getInstance().initNetWork(environment.path, request.getTimeoutMs());
                }
            }
            // The encrypt flag decides what CryptionManager returns; an empty result leaves the
            // original body in place.
            String body = CryptionManager.encrptionBody(request.body,request.isEncrypt());
            if (!TextUtils.isEmpty(body)) {
                request.body = body;
            }
            // Sent as string content with the headers, including the channel header added above.
            mRetrofitCall = RetrofitManager.postString().url(request.url).heads(request.getHeader()).content(request.body).build();
            mResponseCallBack = new ResponseCallBack<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    Response responseWx = new Response();
                    responseWx.status = response.getCode();
                    responseWx.ok = isOk(responseWx.status);
                    responseWx.statusText = response.getMessage();
                    if (!TextUtils.isEmpty(response.getBody())){
                        responseWx.data = JSONObject.parseObject(response.getBody());
                    }
                    if (isDebug) {
                        //打印日志  不要删
                        MyPrinter.printJsonRequest(origRequest, responseWx);
                    }
                    callback.invoke(responseWx);
                }

                @Override
                public void onFail(int code, String message, Throwable t) {
                    Response responseWx = new Response();
                    responseWx.status = code;
                    responseWx.ok = false;
                    responseWx.statusText = code == -1 ? "ERR_CONNECT_FAILED" : t.getMessage();
                    responseWx.errInfo = responseWx.statusText;
                    if (isDebug) {
                        //打印日志  不要删
                        MyPrinter.printJsonRequest(origRequest, responseWx);
                    }
                    callback.invoke(responseWx);
                }

                // Upload progress is ignored.
                @Override
                public void progress(float progress, long total) {

                }
            };
        }else {
            // Methods other than GET and POST, such as PUT, get ok=false with status left at 0,
            // and no request is made.
            LogUtil.e("other request");
            Response responseWx = new Response();
            responseWx.ok = false;
            responseWx.statusText = "unsupported method: " + method;
            responseWx.errInfo = responseWx.statusText;
            callback.invoke(responseWx);
            // Required: the call and callback are unassigned on this path, so execute below must
            // not be reached.
            return;
        }
        // Starts the call; results come back only through the chosen callback.
        mRetrofitCall.execute(mResponseCallBack);

    }


    /**
     * Inclusive bounds: 200 and 299 give true, 199 and 300 false.
     */
    private boolean isOk(int code) {
        return 200 <= code && code <= 299;
    }
}
