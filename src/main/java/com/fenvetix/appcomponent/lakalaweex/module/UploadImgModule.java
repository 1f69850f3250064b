package com.fenvetix.appcomponent.lakalaweex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fenvetix.appcomponent.lakalaweex.http.CryptionManager;
import com.fenvetix.appcomponent.lakalaweex.util.FileUtils;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.builder.PostFormFileBuilder;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief: 上传图片模块
 */

public class UploadImgModule extends WXModule {

    /**
     * 单图上传
     *
     * @param jsonData json数据
     *                 {
     *                 imageUrl: '', //图片地址，必穿参数
     *                 requestUrl: '', //上传图片的接口,必穿参数
     *                 fileKey: '', // 开发者在服务器端读取文件的key,必穿参数
     *                 params: {}, //其它参数,可选参数
     *                 headers: {}, //HTTP 请求 Header ，可选参数
     *                 }
     */
    @JSMethod
    public boolean uploadImage(String jsonData, final JSCallback callback) {
        // Empty input is rejected before parsing; the same message text is both logged and handed
        // to the callback.
        if (TextUtils.isEmpty(jsonData)) {
            LogUtil.d("数据为空!");
            if (callback != null) {
                callback.invoke("数据为空!");
            }
            return false;
        }
        // A null parse result is treated as a format error.
        JSONObject jsonObject = JSON.parseObject(jsonData);
        if (jsonObject == null) {
            LogUtil.d("数据格式错误!");
            if (callback != null) {
                callback.invoke("数据格式错误!");
            }
            return false;
        }
        String filePath = jsonObject.getString("imageUrl");
        String url = jsonObject.getString("requestUrl");
        String fileKey = jsonObject.getString("fileKey");
        Map<String, String> params = new HashMap<>();
        // params and headers are optional; when present, each is reparsed from its JSON text into
        // a string-to-string map and merged into a fresh HashMap.
        if (jsonObject.containsKey("params")) {
            params.putAll(JSONObject.parseObject(jsonObject.getString("params"), new TypeReference<Map<String, String>>() {
            }));
        }
        Map<String, String> headers = new HashMap<>();
        if (jsonObject.containsKey("headers")) {
            headers.putAll(JSONObject.parseObject(jsonObject.getString("headers"), new TypeReference<Map<String, String>>() {
            }));
        }
        // imageUrl, requestUrl and fileKey must all be non-empty; this check runs after the
        // optional maps are read.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileKey)) {
            LogUtil.d("参数错误!");
            if (callback != null) {
                callback.invoke("参数错误!");
            }
            return false;
        }
        // replaceAll takes a regular expression, but this prefix has no special characters, so
        // every occurrence is removed literally.
        if (filePath.startsWith("resLocal://")) {
            filePath = filePath.replaceAll("resLocal://", "");
        }
        // A final copy is needed because the anonymous callback deletes this file after a
        // successful upload.
        final String finalFilePath = filePath;
        RetrofitManager.postFile()
                .url(url)
                .fileKey(fileKey)
                .addFile(new File(filePath))
                .params(params)
                .heads(headers)
                .build()
                .execute(new ResponseCallBack() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        LogUtil.d("uploadImg:" + response);
                        if (callback != null) {
                            Map<String, Object> data = new HashMap<>();
                            // A null response still yields an empty map, so JavaScript gets {}
                            // rather than null.
                            if (response != null) {
                                data.put("code", response.getCode());
                                // If decrptionBody returns an empty or null string the raw body is
                                // used, otherwise the decrypted text.
                                String decodeBody = CryptionManager.decrptionBody(response.getBody());
                                if (TextUtils.isEmpty(decodeBody)) {
                                    data.put("body", response.getBody());
                                } else {
                                    data.put("body", decodeBody);
                                }
                                data.put("message", response.getMessage());
                            }
                            // The local file is deleted only on success; any exception from the
                            // deletion is ignored so the callback is still invoked.
                            try {
                                FileUtils.deleteFile(finalFilePath);
                            } catch (Exception e) {
                            }
                            // JavaScript receives the keys code, body and message.
                            callback.invoke(data);

                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Throwable e) {
                        e.printStackTrace();
                        LogUtil.e("uploadImg: code:" + code + "Throwable:" + e + " msg:" + msg);
                        if (callback != null) {
                            // Failures send null, which JavaScript can tell apart from the map
                            // sent on success and from the error strings sent on bad input.
                            callback.invoke(null);
                        }
                    }

                    @Override
                    public void progress(float rate, long total) {
                        // Progress is only logged and never forwarded to JavaScript.
                        LogUtil.d("uploadImg progress:" + rate + " total:" + total);
                    }
                });
        // true only means the request was started, not that the upload succeeded.
        return true;
    }

    /**
     * 多图上传
     *
     * @param jsonData json数据
     *                 {
     *                 imageUrl: ['', ''], //图片地址，根据fileKey数组排序
     *                 requestUrl: '', //上传图片的接口,必穿参数
     *                 fileKey: ['', ''], // 开发者在服务器端读取文件的key,根据imageUrl数组排序
     *                 params: {}, //其它参数,可选参数
     *                 headers: {}, //HTTP 请求 Header ，可选参数
     *                 }
     */
    @JSMethod
    public boolean uploadImages(String jsonData, final JSCallback callback) {
        if (TextUtils.isEmpty(jsonData)) {
            LogUtil.d("数据为空!");
            if (callback != null) {
                callback.invoke("数据为空!");
            }
            return false;
        }
        JSONObject jsonObject = JSON.parseObject(jsonData);
        if (jsonObject == null) {
            LogUtil.d("数据格式错误!");
            if (callback != null) {
                callback.invoke("数据格式错误!");
            }
            return false;
        }
        // imageUrl and fileKey are read as string lists and paired by index: the first file is
        // sent under the first key, and so on.
        List<String> filePaths = (List<String>) jsonObject.getObject("imageUrl", new TypeReference<List<String>>() {
        });
        List<String> fileKeys = (List<String>) jsonObject.getObject("fileKey", new TypeReference<List<String>>() {
        });
        String url = jsonObject.getString("requestUrl");
        Map<String, String> params = new HashMap<>();
        if (jsonObject.containsKey("params")) {
            params.putAll(JSONObject.parseObject(jsonObject.getString("params"), new TypeReference<Map<String, String>>() {
            }));
        }
        Map<String, String> headers = new HashMap<>();
        if (jsonObject.containsKey("headers")) {
            headers.putAll(JSONObject.parseObject(jsonObject.getString("headers"), new TypeReference<Map<String, String>>() {
            }));
        }
        // Both lists must exist and have the same length; two paths with three keys is rejected,
        // while empty lists of equal size pass this check.
        if (filePaths == null || fileKeys == null || TextUtils.isEmpty(url) || filePaths.size() != fileKeys.size()) {
            LogUtil.d("参数错误!");
            if (callback != null) {
                callback.invoke("参数错误!");
            }
            return false;
        }
        final List<File> uploadFiles = new ArrayList<>();
        // Each path is stripped of the prefix and wrapped as a File, keeping the order so the
        // index pairing with fileKeys holds.
        for (int i = 0; i < filePaths.size(); i++) {
            String item = filePaths.get(i);
            if (item.startsWith("resLocal://")) {
                item = item.replaceAll("resLocal://", "");
            }
            uploadFiles.add(new File(item));
        }
        ((PostFormFileBuilder) RetrofitManager.postFile()
                .url(url))
                .files(uploadFiles, fileKeys)
                .params(params)
                .heads(headers)
                .build()
                .execute(new ResponseCallBack() {
                    // The result is shaped the same way as for the single upload; here every file
                    // in the list is deleted after success.
                    @Override
                    public void onSuccess(HttpResponse response) {
                        LogUtil.d("uploadImg:" + response);
                        if (callback != null) {
                            Map<String, Object> data = new HashMap<>();
                            if (response != null) {
                                data.put("code", response.getCode());
                                String decodeBody = CryptionManager.decrptionBody(response.getBody());
                                if (TextUtils.isEmpty(decodeBody)) {
                                    data.put("body", response.getBody());
                                } else {
                                    data.put("body", decodeBody);
                                }
                                data.put("message", response.getMessage());
                            }
                            try {
                                // Because the try wraps the whole loop, an exception from one
                                // deletion skips the files after it.
                                for (File file : uploadFiles) {
                                    FileUtils.deleteFile(file);
                                }
                            } catch (Exception e) {
                            }
                            callback.invoke(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Throwable e) {
                        // Failures are logged with their code and message and reported to
                        // JavaScript as null.
                        e.printStackTrace();
                        LogUtil.e("uploadImg: code:" + code + "Throwable:" + e + " msg:" + msg);
                        if (callback != null) {
                            callback.invoke(null);
                        }
                    }

                    @Override
                    public void progress(float rate, long total) {
                        LogUtil.d("uploadImg progress:" + rate + " total:" + total);
                    }
                });
        // Returns true once the request has been dispatched.
        return true;
    }
}
