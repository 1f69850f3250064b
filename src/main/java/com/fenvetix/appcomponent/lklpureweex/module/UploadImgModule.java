package com.fenvetix.appcomponent.lklpureweex.module;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fenvetix.appcomponent.lakalaweex.http.CryptionManager;
import com.fenvetix.appcomponent.lklpureweex.util.LogUtil;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadImgModule extends WXModule {
    @JSMethod
    public boolean uploadImage(final String data, final JSCallback callback) {
        // Each early failure logs the problem, passes the same message string to the callback, and
        // returns false. A script can therefore receive an error string, null after a network
        // failure, or a result map.
        if (TextUtils.isEmpty(data)) {
            LogUtil.d("数据为空!");
            if (callback != null)
                callback.invoke("数据为空!");

            return false;
        }

        // imageUrl, requestUrl and fileKey are required. params and headers are optional, and each
        // is parsed into a string-to-string map.
        JSONObject jsonObject = JSON.parseObject(data);

        if (jsonObject == null) {
            LogUtil.d("数据格式错误!");
            if (callback != null)
                callback.invoke("数据格式错误!");

            return false;
        }

        String imgPath = jsonObject.getString("imageUrl");
        String url = jsonObject.getString("requestUrl");
        String paramsKey = jsonObject.getString("fileKey");
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        if (jsonObject.containsKey("params")) {
            // The nested value is read back as JSON text and parsed again, so its values end up as
            // strings in the form fields.
            params.putAll(JSONObject.parseObject(jsonObject.getString("params"), new TypeReference<Map<String, String>>() {
            }));
        }

        if (jsonObject.containsKey("headers")) {
            headers.putAll(JSONObject.parseObject(jsonObject.getString("headers"), new TypeReference<Map<String, String>>() {
            }));
        }

        if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(url) || TextUtils.isEmpty(paramsKey)) {
            LogUtil.d("参数错误!");
            if (callback != null)
                callback.invoke("参数错误!");

            return false;
        }

        String file_path = imgPath;
        if (imgPath.startsWith("resLocal://"))
            file_path = imgPath.replaceAll("resLocal://", "");

        // fileKey names the form field that carries the file. The params become the other form
        // fields, and the headers are sent as request headers.
        RetrofitManager.postFile().url(url).fileKey(paramsKey).addFile(new File(file_path))
                .params(params).heads(headers).build().execute(new ResponseCallBack() {
            @Override
            public void onFail(int code, String msg, Throwable Throwable) {
                Throwable.printStackTrace();
                LogUtil.e("uploadImg: code:" + code + "Throwable:" + Throwable + " msg:" + msg);
                // A network failure reaches the script as null, which sets it apart from both the
                // error strings and the result map.
                if (callback != null)
                    callback.invoke(null);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                LogUtil.d("uploadImg:" + response);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    if (response != null) {
                        result.put("code", response.getCode());
                        // The body is decrypted by CryptionManager; if that gives an empty string,
                        // the raw body is returned instead.
                        String value = CryptionManager.decrptionBody(response.getBody());
                        result.put("body", TextUtils.isEmpty(value) ? response.getBody() : value);
                        result.put("message", response.getMessage());
                    }
                    // A null response still reaches the script, as an empty map.
                    callback.invoke(result);
                }
            }

            @Override
            public void progress(float progress, long total) {
                LogUtil.d("uploadImg progress:" + progress + " total:" + total);
            }
        });

        // true means only that the request was sent; its outcome arrives through the callback.
        return true;
    }

    @JSMethod
    public void toBase64String(String data, JSCallback callback) {
        // Empty input returns without invoking the callback.
        if (TextUtils.isEmpty(data))
            return;

        String file_path = data;
        if (data.startsWith("resLocal://"))
            file_path = data.replaceAll("resLocal://", "");

        String base64Code = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file_path);
            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            // Base64.DEFAULT wraps the output with line breaks.
            base64Code = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If any read step throws, base64Code stays null and the callback receives null.
        callback.invoke(base64Code);
    }
}
