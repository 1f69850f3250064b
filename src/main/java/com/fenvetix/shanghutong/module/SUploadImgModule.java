/*
 * Uploads local images from a Weex page to a server as multipart form posts and sends the server's
 * reply back through a JavaScript callback. uploadImage sends one file and uploadImages sends
 * several, each paired by index with a form key. Both parse the JSON request string and validate
 * it, then reconfigure the process-wide RetrofitManager with a TLS client. Next they merge the
 * device and session headers from getHeader under the caller's headers, and then post. Both return
 * once the request is dispatched, and the upload result arrives later in the callback. Only the
 * single-image path uses copyImage, to re-encode album pictures before sending.
 */
package com.fenvetix.shanghutong.module;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.http.CryptionManager;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil;
import com.fenvetix.appcomponent.lakalaweex.util.NetWorkUtil;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.builder.PostFormFileBuilder;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.DataManagerImpl;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.UserBean;
import com.fenvetix.shanghutong.utils.ImageUtils;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.MutualAuthentication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SUploadImgModule extends WXModule {
    /**
     * The extData JSON must carry imageUrl, requestUrl and fileKey as non-empty strings. params
     * and headers are optional JSON objects of string pairs, and imageStyle "album" triggers
     * recompression. A validation failure invokes the callback with a plain message string and
     * returns false. A network outcome invokes it with a map or with null, so the page can tell
     * the cases apart by type.
     */
    @JSMethod
    public boolean uploadImage(String extData, final  JSCallback callback) {
        if (TextUtils.isEmpty(extData)) {
            LogUtil.d("数据为空!");
            if (callback != null) {
                callback.invoke("数据为空!");
            }
            return false;
        }
        // A null parse result is reported as a format error here instead of being dereferenced
        // below.
        JSONObject dataObj = JSON.parseObject(extData);
        if (dataObj == null) {
            LogUtil.d("数据格式错误!");
            if (callback != null) {
                callback.invoke("数据格式错误!");
            }
            return false;
        }
        String uploadUrl = dataObj.getString("imageUrl");
        String requestUrl = dataObj.getString("requestUrl");
        String fileKey = dataObj.getString("fileKey");

        Map<String, String> param = new HashMap<>();
        //有参数传递
        if (dataObj.containsKey("params")) {
            // These keys become extra form fields next to the file; the nested value is read back
            // as a string and parsed again into a string map.
            param.putAll(JSONObject.parseObject(dataObj.getString("params"), new TypeReference<Map<String, String>>() {
            }));
        }

        Map<String, String> heads = new HashMap<>();
        //有需要添加的header
        if (dataObj.containsKey("headers")) {
            heads.putAll(JSONObject.parseObject(dataObj.getString("headers"), new TypeReference<Map<String, String>>() {
            }));
        }
        // The required-field check runs after params and headers are parsed, and a missing
        // imageUrl, requestUrl or fileKey all give the same message.
        if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(fileKey)) {
            LogUtil.d("参数错误!");
            if (callback != null) {
                callback.invoke("参数错误!");
            }
            return false;
        }
        String startStr = "resLocal://";
        if (uploadUrl.startsWith(startStr)) {
            uploadUrl = uploadUrl.replaceAll(startStr, "");
        }


        // Only the exact value "album" re-encodes the image. copyImage returns the original path
        // when decoding or writing fails, so the upload still goes ahead with the unmodified file.
        if (dataObj.containsKey("imageStyle")){
            String imageStyle = dataObj.getString("imageStyle");
            if (imageStyle.equals("album")){
                uploadUrl=copyImage(uploadUrl);
            }
        }

        //服务器图片上传接口地址

        try {
            // RetrofitManager is reinitialised on every call, so this step must come before
            // postFile below, which uses whatever client is current. With a socket factory, the
            // client gets it together with the chosen trust manager and hostname verifier; without
            // one, a client with no custom TLS settings is built. An exception here is only
            // logged, and the upload continues without reinitialising.
            TrustManager[] tMTrustManager = MutualAuthentication.getTrustManager();
            X509TrustManager x509TrustManager = MutualAuthentication.chooseTrustManager(tMTrustManager);
            SSLSocketFactory sslSocketFactory = MutualAuthentication.getSSLSocketFactory(tMTrustManager);
            if (sslSocketFactory != null){
                RetrofitManager.initRetrofit("https://api.merchant.example:443/qcode/", RetrofitManager.initOkHttpClient(150000,sslSocketFactory,x509TrustManager,new MutualAuthentication.TrustHostnameVerifier()));
            }else{
                RetrofitManager.initRetrofit("https://api.merchant.example:443/qcode/", RetrofitManager.initOkHttpClient(150000,null,null,null));
            }
        } catch (Exception e) {
            LogUtils.d("双向认证失败",e);
            e.printStackTrace();
        }

        // getHeader builds a fresh map on each call, and putAll lets any caller-supplied header
        // replace a default of the same name. For example, a page-provided Authorization overrides
        // the stored user token.
        Map<String, String> allHeads = getHeader();
        allHeads.putAll(heads);
        RetrofitManager.postFile()
                .url(requestUrl).fileKey(fileKey)
                .addFile(new File(uploadUrl))
                .params(param)
                .heads(allHeads)
                .build()
                .execute(new ResponseCallBack() {
                    // The reply map holds code, body and message, and it stays empty if
                    // httpResponse is null. The body is first passed to
                    // CryptionManager.decrptionBody, and when that yields an empty string the raw
                    // body is sent instead, so unencrypted replies still reach the page.
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        LogUtil.d("uploadImg:" + httpResponse);
                        if (callback!=null){
                            Map<String, Object> resultData=new HashMap<>();
                            if (httpResponse!=null){
                                resultData.put("code",httpResponse.getCode());
                                String resultBodyStr=CryptionManager.decrptionBody(httpResponse.getBody());
                                if (TextUtils.isEmpty(resultBodyStr)){
                                    resultData.put("body",httpResponse.getBody());
                                }else{
                                    resultData.put("body", resultBodyStr);
                                }
                                resultData.put("message",httpResponse.getMessage());

                            }
                            callback.invoke(resultData);
                        }
                    }

                    // A failed request reaches the page as a null result; the status code and
                    // message go only to the log.
                    @Override
                    public void onFail(int code, String msg, Throwable throwable) {
                        throwable.printStackTrace();
                        LogUtil.e("uploadImg: code:"+code+"Throwable:"+throwable+" "+"msg:"+msg);
                        if (callback!=null){
                            callback.invoke(null);
                        }
                    }

                    // Progress is only logged, and the page gets no intermediate updates.
                    @Override
                    public void progress(float progress, long total) {
                        LogUtil.d("uploadImg progress:"+progress + " total:"+total);
                    }
                });

        // true only means the request was handed to RetrofitManager, not that the upload
        // succeeded.
        return true;
    }


    /**
     * Takes imageUrl and fileKey as JSON arrays of equal length, where the i-th key names the form
     * field of the i-th file. For example, paths [a.jpg, b.jpg] with keys [front, back] send two
     * parts. There is no album recompression here, and the validation and callback conventions
     * match uploadImage.
     */
    @JSMethod
    public boolean uploadImages(String extData, final  JSCallback callback) {
        if (TextUtils.isEmpty(extData)) {
            LogUtil.d("数据为空!");
            if (callback != null) {
                callback.invoke("数据为空!");
            }
            return false;
        }
        JSONObject dataObj = JSON.parseObject(extData);
        if (dataObj == null) {
            LogUtil.d("数据格式错误!");
            if (callback != null) {
                callback.invoke("数据格式错误!");
            }
            return false;
        }
        // getObject converts each JSON array into a string list, and a missing key yields null,
        // which the check below rejects.
        List<String> uploadUrls = (List<String>) dataObj.getObject("imageUrl", new TypeReference<List<String>>() {
        });
        List<String> fileKeys = (List<String>) dataObj.getObject("fileKey", new TypeReference<List<String>>() {
        });
        String requestUrl = dataObj.getString("requestUrl");

        Map<String, String> param = new HashMap<>();
        //有参数传递
        if (dataObj.containsKey("params")) {
            param.putAll(JSONObject.parseObject(dataObj.getString("params"), new TypeReference<Map<String, String>>() {
            }));
        }

        Map<String, String> heads = new HashMap<>();
        //有需要添加的header
        if (dataObj.containsKey("headers")) {
            heads.putAll(JSONObject.parseObject(dataObj.getString("headers"), new TypeReference<Map<String, String>>() {
            }));
        }
        // Both lists must be present with matching sizes so files(...) can pair them by index. Two
        // empty arrays also pass this check and reach the upload with no files.
        if (uploadUrls == null ||fileKeys==null|| TextUtils.isEmpty(requestUrl)|| uploadUrls.size() != fileKeys.size()) {
            LogUtil.d("参数错误!");
            if (callback != null) {
                callback.invoke("参数错误!");
            }
            return false;
        }
        List<File> uploadFiles = new ArrayList<>();
        String startStr = "resLocal://";
        for (int i = 0; i < uploadUrls.size(); i++) {
            String path = uploadUrls.get(i);
            if (path.startsWith(startStr)) {
                path = path.replaceAll(startStr, "");
            }
            uploadFiles.add(new File(path));
        }

        //服务器图片上传接口地址

        try {
            // Without a socket factory, RetrofitManager is left as it was rather than reset to a
            // plain client, so the post uses whichever client the last initialisation produced.
            TrustManager[] tMTrustManager = MutualAuthentication.getTrustManager();
            X509TrustManager x509TrustManager = MutualAuthentication.chooseTrustManager(tMTrustManager);
            SSLSocketFactory sslSocketFactory = MutualAuthentication.getSSLSocketFactory(tMTrustManager);
            if (sslSocketFactory != null) {
                RetrofitManager.initRetrofit("http://upload.example/", RetrofitManager.initOkHttpClient(60000, sslSocketFactory, x509TrustManager, new MutualAuthentication.TrustHostnameVerifier()));
            }
        } catch (Exception e) {
            LogUtils.d("双向认证失败", e);
            e.printStackTrace();
        }

        Map<String, String> allHeads = getHeader();
        allHeads.putAll(heads);
        ((PostFormFileBuilder) (RetrofitManager.postFile()
                .url(requestUrl)))
                .files(uploadFiles, fileKeys)
                .params(param)
                .heads(allHeads)
                .build()
                .execute(new ResponseCallBack() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        LogUtil.d("uploadImg:" + httpResponse);
                        if (callback != null) {
                            Map<String, Object> resultData = new HashMap<>();
                            if (httpResponse != null) {
                                resultData.put("code", httpResponse.getCode());
                                String resultBodyStr = CryptionManager.decrptionBody(httpResponse.getBody());
                                if (TextUtils.isEmpty(resultBodyStr)) {
                                    resultData.put("body", httpResponse.getBody());
                                } else {
                                    resultData.put("body", resultBodyStr);
                                }
                                resultData.put("message", httpResponse.getMessage());

                            }
                            callback.invoke(resultData);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Throwable throwable) {
                        throwable.printStackTrace();
                        LogUtil.e("uploadImg: code:" + code + "Throwable:" + throwable + " " + "msg:" + msg);
                        if (callback != null) {
                            callback.invoke(null);
                        }
                    }

                    @Override
                    public void progress(float progress, long total) {
                        LogUtil.d("uploadImg progress:" + progress + " total:" + total);
                    }
                });

        return true;
    }



    /**
     * Collects the device, app and session headers sent with every upload. The current user comes
     * from UserImpl, and the value sent as X-Push-Id comes from the DataManagerImpl key-value
     * store, the same store StorageShtModule exposes to JavaScript.
     */
    public Map<String, String> getHeader() {
        IUserDao userDao = UserImpl.getInstance(ClientApplication.getInstance());
        UserBean userBean = userDao.queryUser(ClientApplication.getInstance());

        String loginJsonStr = DataManagerImpl.getInstance(WXApplication.mInstance).queryData("token");
        String tokenstr = "";
        String deviceTokenStr = DataManagerImpl.getInstance(WXApplication.mInstance).queryData("apsDeviceToken");
        String deviceTokenStr2 = DeviceUtil.getDeviceId(WXApplication.mInstance);
        // A null or empty device id or push value becomes an empty string, so these headers are
        // never null.
        if (StringUtil.isEmpty(deviceTokenStr2)) {
            deviceTokenStr2 = "";
        }
        // Double quotes are stripped from the device id, so a value of "abc" wrapped in quotes
        // goes out as abc.
        deviceTokenStr2 = deviceTokenStr2.replace("\"", "");
        if (StringUtil.isEmpty(deviceTokenStr)) {
            deviceTokenStr = "";
        }
        if (StringUtil.isNotEmpty(loginJsonStr)) {
            try {
                org.json.JSONObject loginJson = new org.json.JSONObject(loginJsonStr);
                tokenstr = (String) loginJson.get("token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> header = new HashMap<>();
        header.put("X-Client-Ver", AppUtil.getInstance(WXApplication.mInstance).getAppVersionCode());
        header.put("X-Device-Id", deviceTokenStr2);
        header.put("X-Device-Model", DeviceUtil.getPhoneModel());
        header.put("X-Device-Name", Build.DEVICE);
        header.put("X-Device-Manufacture", DeviceUtil.getPhoneManufacturer());
        header.put("X-Push-Id", deviceTokenStr);
        header.put("X-Client-Platform", "Android");
        header.put("X-Device-Location", "");
        header.put("X-Tel-OP", DeviceUtil.getPhoneISP(WXApplication.mInstance));

        // Authorization is added only when a user row exists; otherwise the header is absent
        // unless the caller supplies one.
        if (userBean != null) {
            header.put("Authorization", userBean.getToken());
        }

        // A random UUID with its dashes removed gives a new 32-character hex value on each call,
        // so every request carries a distinct series id.
        header.put("X-Client-Series", UUID.randomUUID().toString().replace("-", ""));
        header.put("Accept", "application/json;charset=utf-8");
        header.put("X-Client-Bus-Ver", "v" + AppUtil.getInstance(WXApplication.mInstance).getAppVersionName());
        header.put("X-Client-Id", DeviceUtil.getSerialNumber());
        header.put("X-Client-Ex", "");
        header.put("X-Client-Sign", "");
        // Both values are derived from the installed package path returned by getPackageCodePath.
        header.put("X-SHA1", NetWorkUtil.getSha1(WXApplication.mInstance.getPackageCodePath()));
        header.put("X-CRC32", NetWorkUtil.getCrc32(WXApplication.mInstance.getPackageCodePath()));
        header.put("X-Device-Crack", "");
        header.put("X-Device-Ver", Build.VERSION.RELEASE);
        // The login name header is added only when a user exists and the name is non-empty.
        if (userBean != null && !TextUtils.isEmpty(userBean.getLoginName())) {
            header.put("X-Login-Name", userBean.getLoginName());
        }
        header.put("X-ICCID", DeviceUtil.getICCID(WXApplication.mInstance));
        header.put("X-WIFI", DeviceUtil.getWifiName(WXApplication.mInstance));

        header.put("X-Client-PV", "sht");
        header.put("X-IMEI", DeviceUtil.getIMEI(WXApplication.mInstance));
        header.put("X-IMSI", DeviceUtil.getIMSI(WXApplication.mInstance));
        header.put("X-Client-html-Ver", "v1.0.0");
        return header;
    }

    /**
     * Re-encodes the image at path as a JPEG at quality 40 into the LKL folder of external
     * storage. The file is named by the current time in milliseconds, and its absolute path is
     * returned. Any decode or write failure returns the original path unchanged, so the result can
     * always be used as the file to send.
     */
    private String copyImage(String path){
        Bitmap m_aveBmp = ImageUtils.getBitMap(path);
        if (m_aveBmp == null) {
            return path;
        }
        String saveTo = System.currentTimeMillis()+".jpg";
        File appDir = new File(Environment.getExternalStorageDirectory(), "LKL" );//app名称目录
        File file2 = new File(appDir, saveTo);
        // Any leftover file with the same timestamp name is deleted first. mkdir creates only the
        // LKL folder itself, not missing parent folders.
        file2.delete();
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, saveTo);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            m_aveBmp.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();
    }

}
