/*
 * Wraps the two network calls the update flow needs: a JSON query for available upgrades and a
 * file download with progress. queryUpdate builds a Request, attaches the headers from getHeader
 * plus the stored user's token, sends it through HttpUtil and parses the reply body into an
 * UpdateMode for the caller. downloadFile hands a URL and header map to RetrofitManager and
 * forwards the finished file, progress and failure events to a DownLoadCallBack. getHeader builds
 * the device, client and version headers afresh on every call, while getWeexVersion keeps the
 * stored bundle version in a field between calls.
 */
package com.fenvetix.shanghutong.update;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.http.HttpUtil;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.appcomponent.lakalaweex.upgrade.StringUtil;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil;
import com.fenvetix.appcomponent.lakalaweex.util.NetWorkUtil;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.callback.FileCallBack;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.DataManagerImpl;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.UserBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;

/**
 * 常用方法封装
 *
 */

public class UpdateManager {

    /**
     * Receives the parsed update reply, or the HTTP status and error text on failure; queryUpdate
     * always passes null as the Throwable.
     */
    public interface QueryCallBack{

        void onSuccess(UpdateMode updateMode);

        void onFail(int status, String errMsg, Throwable e);
    }


    /**
     * 获取升级信息
     * @param url
     * @param params
     * @param method
     * @param contentType
     * @param callBack
     * @param <T>
     */
    public <T> void queryUpdate(String url, String params, String method, MediaType contentType, final QueryCallBack callBack){
        Request request = new Request();
        // A null method falls back to GET, and params goes out as the raw body string, such as the
        // serialized JSON that UpdateUtil sends.
        request.method = method == null ? "GET" : method;
        request.url = url;
        request.body = params;

        // Headers are attached only when a user record is stored; with no user, request.headers is
        // never assigned, so the getHeader set is not sent.
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        UserBean userBean = iUserDao.queryUser(ClientApplication.getInstance());

        if (userBean != null) {
            Map<String, String> map = new HashMap();
            // The freshly built map replaces the empty one above, and the stored user's token then
            // overwrites the Authorization value that getHeader took from the "token" data entry.
            map = getHeader();
            map.put("Authorization", userBean.getToken());
            request.headers = map;
        }

        HttpUtil.getInstance().fetch(request, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                // The reply body is parsed with fastjson straight into UpdateMode, whose
                // properties must match the server's field names.
                callBack.onSuccess(JSONObject.parseObject(response.dataStr, UpdateMode.class));

            }


            @Override
            public void onFail(Response response) {
                callBack.onFail(response.status, response.errInfo, null);
            }
        });

    }


    /**
     * Download events: the finished file, progress values with the total size as reported by
     * FileCallBack, or a failure with status, message and cause.
     */
    public interface DownLoadCallBack{

        void downloadFinish(File file);

        void onProgress(float progress, long total);

        void onFail(int status, String errMsg, Throwable e);
    }

    /**
     * 下载文件
     * @param url
     * @param params
     * @param callBack
     */
    public void downloadFile(String url, Map<String, String> params, String fileDir, final DownLoadCallBack callBack){
        // params becomes the request headers (UpdateUtil passes null), and FileCallBack receives
        // fileDir as its target, which UpdateUtil sets to a full file path such as
        // .../update/temp_update.apk; each event is forwarded only when a callback was supplied.
        RetrofitManager.get()
                .heads(params)
                .url(url)
                .build()
                .execute(new FileCallBack(fileDir) {

                    @Override
                    public void onSuccess(File file) {
                        if(callBack != null){
                            callBack.downloadFinish(file);
                        }
                    }

                    @Override
                    public void onFail(int status, String errMsg, Throwable e) {
                        if(callBack != null){
                            callBack.onFail(status, errMsg, e);
                        }
                    }

                    @Override
                    public void progress(float progress, long total) {
                        if(callBack != null){
                            callBack.onProgress(progress, total);
                        }
                    }
                });

    }
    /**
     * 获取请求头
     *
     * @return
     */
    public Map<String, String> getHeader() {


        // The stored "token" entry is a JSON object string, and only its "token" field is sent as
        // Authorization, parsed below.
        String token = DataManagerImpl.getInstance(WXApplication.mInstance).queryData("token");
        String pushToken = DataManagerImpl.getInstance(WXApplication.mInstance).queryData(
                "apsDeviceToken");

        String deviceID = DeviceUtil.getDeviceId(WXApplication.mInstance);

        // A missing device ID or push token is sent as an empty value, so these header keys are
        // still present.
        if (StringUtil.isEmpty(deviceID)) {
            deviceID = "";
        }

        deviceID = deviceID.replace("\"", "");// 去除双引号字符

        if (StringUtil.isEmpty(pushToken)) {
            pushToken = "";
        }

        String jsonToken = "";
        // If parsing fails or the field is not a String, the exception is caught and Authorization
        // stays an empty string.
        if (StringUtil.isNotEmpty(token)) {
            org.json.JSONObject o;
            try {
                o = new org.json.JSONObject(token);
                jsonToken = (String) o.get("token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Values are gathered on each call, so device data, the values derived from the package
        // code path and the series ID reflect the moment of the request.
        Map<String, String> map = new HashMap();
        map.put("X-Client-Ver", AppUtil.getInstance(WXApplication.mInstance)
                .getAppVersionCode());
        map.put("X-Device-Id", deviceID);
        map.put("X-Device-Model", DeviceUtil.getPhoneModel());
        map.put("X-Device-Name", Build.DEVICE);
        map.put("X-Device-Manufacture", DeviceUtil.getPhoneManufacturer());
        map.put("X-Push-Id", pushToken);
        map.put("X-Client-Platform", "Android");
        map.put("X-Device-Location", "");
        map.put("X-Tel-OP", DeviceUtil.getPhoneISP(WXApplication.mInstance));
        map.put("Authorization", jsonToken);
        map.put("Content-Type", "application/json;charset=utf-8");
        // A new random UUID with its hyphens removed, 32 hex characters, so each request carries a
        // different series value.
        map.put("X-Client-Series", UUID.randomUUID().toString()
                .replace("-", ""));
        map.put("Accept", "application/json;charset=utf-8");
        // The version name gets a v prefix: a versionName of 3.2.0 is sent as v3.2.0.
        // X-Client-html-Ver below uses the same prefix with the bundle version.
        map.put("X-Client-Bus-Ver",
                "v"+AppUtil.getInstance(WXApplication.mInstance)
                        .getAppVersionName());
        map.put("X-Client-Id", DeviceUtil.getSerialNumber());
        map.put("X-Client-Ex", "");
        map.put("X-Client-Sign", "");
        map.put("X-SHA1",
                NetWorkUtil.getSha1(WXApplication.mInstance.getPackageCodePath()));
        map.put("X-CRC32",
                NetWorkUtil.getCrc32(WXApplication.mInstance.getPackageCodePath()));
        map.put("X-Device-Crack", "");
        map.put("X-Device-Ver", Build.VERSION.RELEASE);
        map.put("X-Client-PV", "sht");
        map.put("X-IMEI", DeviceUtil.getIMEI(WXApplication.mInstance));
        map.put("X-IMSI", DeviceUtil.getIMSI(WXApplication.mInstance));
        map.put("X-Client-html-Ver", "v"+getWeexVersion());

        return map;
    }
    /**
     * Holds the last value parsed from storage; while it is null or empty, the next call reads
     * storage again.
     */
    private String weexVersion;

    /**
     * 获取当前的weex版本号
     * @return
     */
    private String getWeexVersion() {
        // Once a non-empty value has been read it is returned at once; otherwise the "weexVersion"
        // data entry, a JSON object with a "weexVersion" field, is parsed.
        if (StringUtil.isNotEmpty(weexVersion)) {
            return weexVersion;
        }
        String weexVersionStr = DataManagerImpl.getInstance(WXApplication.mInstance)
                .queryData("weexVersion");
        if (StringUtil.isNotEmpty(weexVersionStr)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(weexVersionStr);
                weexVersion = jsonObject.optString("weexVersion", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no stored or parsable value, the default 1.0.0 is returned without being cached, so
        // getHeader sends v1.0.0 and a later call looks again.
        if (StringUtil.isEmpty(weexVersion)) {
            return "1.0.0";
        }

        return weexVersion;
    }
}
