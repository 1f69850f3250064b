/*
 * Exchanges app credentials for an SDK access token by posting a JSON body to "sdk/oauth",
 * relative to the Retrofit base url, through RetrofitManager. On success the token is stored in
 * SPUtils under "accessToken" so later code can read it. RetrofitManager and SPUtils must both be
 * initialized first. Each branch of the response handling ends in exactly one call on the caller's
 * OauthSdkCallBack.
 */
package com.fenvetix.appcomponent.lklpureweex.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;

/**
 * Sdk 自身的网络请求(走 FenvetixWeex.initNetWork 设置的环境地址)
 */
public class NativeNetRequest {

    /**
     * onFail receives only a message text, which can be null when the server sends no retMsg.
     */
    public interface OauthSdkCallBack {
        void onFail(String str);

        void onSuccess();
    }

    /**
     * Sdk 授权: 用 appId/secret/授权码换取 accessToken, 成功后存入 SP "accessToken"
     */
    public static void oauthSdk(String appId, String secret, String authorizationCode, final OauthSdkCallBack callBack) {
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        body.put("secret", secret);
        body.put("authorizationCode", authorizationCode);
        RetrofitManager.postString().url("sdk/oauth").content(body.toJSONString()).build().execute(new ResponseCallBack<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject result;
                // A body that is not JSON makes the parse throw, and that case is handled the same
                // as a null result.
                try {
                    result = JSON.parseObject(response.getBody());
                } catch (RuntimeException e) {
                    result = null;
                }
                if (result == null) {
                    // Without a parsed body, the HTTP response code is the only detail given to
                    // the caller.
                    callBack.onFail("授权失败:" + response.getCode());
                    return;
                }
                JSONObject retData = result.getJSONObject("retData");
                String accessToken = retData == null ? null : retData.getString("accessToken");
                // Success needs both retCode "000000" and a non-empty token. For example, retCode
                // "000000" with an empty accessToken still goes to onFail with retMsg.
                if ("000000".equals(result.getString("retCode")) && !TextUtils.isEmpty(accessToken)) {
                    SPUtils.putString("accessToken", accessToken);
                    callBack.onSuccess();
                } else {
                    callBack.onFail(result.getString("retMsg"));
                }
            }

            @Override
            public void onFail(int code, String message, Throwable e) {
                // Transport failures pass only the message on; the code and the throwable are
                // dropped.
                callBack.onFail(message);
            }
        });
    }
}
