/*
 * Singleton HTTP layer that sends a Request through RetrofitManager and reports the outcome to an
 * HttpCallback as a Response. fetch puts the caller's headers over the defaults from getHeader,
 * fills in a timeout and an empty body, and may rebuild the shared Retrofit client with a
 * mutual-TLS socket factory before each call. GET responses are parsed with Gson and judged by
 * HTTP status together with the body's retCode. POST bodies are encrypted and responses decrypted
 * through CryptionManager, and they are judged by HTTP status alone. The weex version sent in the
 * headers is cached in the singleton after its first successful read.
 */
package com.fenvetix.shanghutong.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.http.CryptionManager;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.appcomponent.lakalaweex.util.NetWorkUtil;
import com.fenvetix.appcomponent.lakalaweex.util.log.MyPrinter;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.builder.GetBuilder;
import com.fenvetix.appcomponent.retrofitManager.builder.PostBuilder;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.DataManagerImpl;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.UserBean;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class MTSHttpUtil {
    /**
     * Set after the first non-empty value is parsed by getWeexVersion; the 1.0.0 fallback is never
     * stored here.
     */
    private String weexVersion;
    private Gson mGson;
    private boolean isDebug;
    /**
     * Created eagerly when the class loads, so WXApplication.mInstance must already exist before
     * MTSHttpUtil is first touched, or the constructor fails.
     */
    private static MTSHttpUtil instance = new MTSHttpUtil();

    public static MTSHttpUtil getInstance() {
        return instance;
    }

    private MTSHttpUtil() {
        mGson = new Gson();
        // Read once, so a later change to the application's debug flag does not switch request
        // logging on or off.
        isDebug = WXApplication.mInstance.isDebug;
    }

    public interface HttpCallback {
        void onSuccess(Response response);

        void onFail(Response response);
    }

    /**
     * Returns silently for a null request or callback. Otherwise request is changed in place
     * (headers, timeout and body) before it is sent.
     */
    public void fetch(final Request request, final HttpCallback callback) {

        if (callback == null || request == null) {
            return;
        }
        // Defaults are put first and caller entries are copied over them, so a caller value wins
        // on any clashing key. For example, a caller Content-Type replaces the JSON default, while
        // X-Client-Series keeps its freshly generated value unless the caller supplies one.
        if (request.headers == null || request.headers.size() == 0) {
            request.headers = getHeader();
        } else {
            Map<String, String> headerMap = getHeader();
            for (String key :
                    request.headers.keySet()) {
                headerMap.put(key, request.headers.get(key));
            }
            request.headers = headerMap;
        }
        // Any timeout below 1, including 0 and negative values, becomes 20000 ms.
        if (request.timeoutMs < 1) {
            request.timeoutMs = 20000;
        }
        String sessionId = request.headers.get("X-Client-Series");
        if (StringUtil.isEmpty(request.body)) {
            request.body = "";
        }
        // This check runs only after headers, timeout and body have already been written into
        // request.
        if (TextUtils.isEmpty(request.method) || TextUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("请求method url不能为空");
        }
        // Captured before the POST branch replaces request.body with its encrypted form; this is
        // the request the debug printer receives.
        final Request origRequest = request.copy();
        // Upper-casing lets "get" or "Post" match. Any other method is only logged, and neither
        // callback runs.
        String method = request.method.toUpperCase();
        if ("GET".equals(method)) {
            // timeoutMs is at least 1 by now, so the client is rebuilt whenever a socket factory
            // is obtained. RetrofitManager is re-initialised globally, so the new client also
            // serves later requests. Any failure is only logged, and the request goes out on the
            // existing client.
            if (request.timeoutMs != 0) {
                //双向认证
                try {
                    TrustManager[] trustAllCerts = MutualAuthentication.getTrustManager();
                    X509TrustManager x509TrustManager = MutualAuthentication.chooseTrustManager(trustAllCerts);
                    SSLSocketFactory ssl = MutualAuthentication.getSSLSocketFactory(trustAllCerts);
                    // okhttpClient替换
                    if (ssl != null) {
                        RetrofitManager.initRetrofit("http://app.merchant.example/",
                                RetrofitManager.initOkHttpClient(request.timeoutMs, ssl, x509TrustManager, new MutualAuthentication.TrustHostnameVerifier()));
                    }
                } catch (Exception e) {
                    LogUtils.d("双向认证失败", e);
                    e.printStackTrace();
                }
            }
            GetBuilder getBuilder = (GetBuilder) RetrofitManager
                    .get()
                    .url(request.url);
            getBuilder.heads(request.headers)
                    .build()
                    .execute(new ResponseCallBack() {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            Response response = new Response();
                            response.status = httpResponse.getCode();
                            response.ok = isOk(response.status);
                            response.statusText = httpResponse.getMessage();
                            response.dataStr = httpResponse.getBody();
                            response.data = mGson.fromJson(response.dataStr, Object.class);
                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }
                            // Gson turns a JSON object into a Map. Any other shape, such as an
                            // array or a plain value, falls back to an empty map, which leaves
                            // retCode null.
                            Map<String, String> data = response.data instanceof Map ? Map.class.cast(response.data) : new HashMap<String, String>();
                            String code = data.get("retCode");
                            // Success needs both a 2xx status and retCode "000000". A retCode of
                            // 000103 or 000104 logs the user out and shows a toast without calling
                            // either callback. Anything else goes to onFail with retMsg as
                            // errInfo, including a missing retCode or a non-2xx status. For
                            // example, status 200 with retCode 000001 and retMsg "x" reaches
                            // onFail with errInfo "x".
                            if (response.ok && "000000".equals(code)) {
                                callback.onSuccess(response);
                            } else if (response.ok && ("000103".equals(code) || "000104".equals(code))) {
                                WXApplication.mInstance.logout();
                                com.fenvetix.appcomponent.lakalaweex.util.ToastUtil.getInstance().toast("登录信息失效，请重新登录");
                            } else {
                                response.errInfo = data.get("retMsg");
                                callback.onFail(response);
                            }
                        }

                        @Override
                        public void onFail(int msg, String errorLog, Throwable e) {
                            Response response = new Response();
                            response.status = msg;
                            response.ok = false;
                            // -1 marks a connection failure. For any other code, e.getMessage() is
                            // called, so a throwable must be supplied in that case.
                            if (msg == -1) {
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
        } else if ("POST".equals(method)) {
            // Same optional client rebuild as the GET branch, with the same fall-through on
            // failure.
            if (request.timeoutMs != 0) {
                //双向认证
                try {
                    TrustManager[] trustAllCerts = MutualAuthentication.getTrustManager();
                    X509TrustManager x509TrustManager = MutualAuthentication.chooseTrustManager(trustAllCerts);
                    SSLSocketFactory ssl = MutualAuthentication.getSSLSocketFactory(trustAllCerts);
                    // okhttpClient替换
                    if (ssl != null) {
                        RetrofitManager.initRetrofit("http://app.merchant.example/",
                                RetrofitManager.initOkHttpClient(request.timeoutMs, ssl, x509TrustManager, new MutualAuthentication.TrustHostnameVerifier()));
                    }
                } catch (Exception e) {
                    LogUtils.d("双向认证失败", e);
                    e.printStackTrace();
                }
            }
            // An empty result from encrptionBody leaves the original body in place, so the request
            // is then sent as given.
            String encrptionBody = CryptionManager.encrptionBody(request.body, request.isEncrypt);
            if (!TextUtils.isEmpty(encrptionBody)) {
                request.body = encrptionBody;
            }
            PostBuilder postBuilder = (PostBuilder) RetrofitManager
                    .postString()
                    .url(request.url);
            postBuilder.heads(request.headers)
                    .content(request.body)
                    .build()
                    .execute(new ResponseCallBack() {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            Response response = new Response();
                            response.status = httpResponse.getCode();
                            response.ok = isOk(response.status);
                            response.statusText = httpResponse.getMessage();
                            // With an empty response body, data and dataStr stay unset. Otherwise
                            // the decrypted object is stored and re-serialised with fastjson to
                            // fill dataStr.
                            if (!TextUtils.isEmpty(httpResponse.getBody())) {
                                String resBody = httpResponse.getBody();
                                Object resOBJ = CryptionManager.decrptionBodyObject(resBody);
                                response.data = resOBJ;
                                response.dataStr = JSON.toJSONString(resOBJ);
                            }
                            if (isDebug) {
                                MyPrinter.printJsonRequest(origRequest, response);
                            }
                            // Only the HTTP status decides here; the POST path never inspects
                            // retCode.
                            if (response.ok) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFail(response);
                            }
                        }

                        @Override
                        public void onFail(int msg, String errorLog, Throwable e) {
                            Response response = new Response();
                            response.status = msg;
                            response.ok = false;
                            if (msg == -1) {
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
            LogUtil.e("other request");
        }
    }

    /**
     * Builds a new map on each call, so every request gets its own X-Client-Series id. Values come
     * from the stored user, stored data entries, DeviceUtil, build info and shared preferences.
     */
    public Map<String, String> getHeader() {
        IUserDao iUserDao = UserImpl.getInstance(ClientApplication.getInstance());
        UserBean currentUser = iUserDao.queryUser(ClientApplication.getInstance());
        String token = DataManagerImpl.getInstance(WXApplication.mInstance).queryData("token");
        String pushId = DataManagerImpl.getInstance(WXApplication.mInstance).queryData("apsDeviceToken");
        String deviceId = DeviceUtil.getDeviceId(WXApplication.mInstance);
        // Null or empty device and push ids become empty strings, and quote characters are then
        // stripped from the device id.
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = "";
        }
        deviceId = deviceId.replace("\"", "");
        if (StringUtil.isEmpty(pushId)) {
            pushId = "";
        }
        JSONObject object;
        String tokenStr = "";
        if (StringUtil.isNotEmpty(token)) {
            // 解析token
            try {
                object = new JSONObject(token);
                tokenStr = (String) object.get("token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> header = new HashMap<>();
        header.put("X-Client-Ver", AppUtil.getInstance(WXApplication.mInstance).getAppVersionCode());
        header.put("X-Device-Id", deviceId);
        header.put("X-Device-Model", DeviceUtil.getPhoneModel());
        header.put("X-Device-Name", Build.DEVICE);
        header.put("X-Device-Manufacture", DeviceUtil.getPhoneManufacturer());
        header.put("X-Push-Id", pushId);
        header.put("X-Client-Platform", "Android");
        String location = SharedPreferencesUtils.opt(WXApplication.mInstance, "LOCATION_MESSAGE", "");
        header.put("X-Device-Location", location);
        header.put("X-Tel-OP", DeviceUtil.getPhoneISP(WXApplication.mInstance));
        // Authorization is present only when a user is stored. X-Login-Name also needs a non-empty
        // login name.
        if (currentUser != null) {
            header.put("Authorization", currentUser.getToken());
        }
        header.put("Content-Type", "application/json;charset=utf-8");
        // 32 hex characters: a random UUID with its four hyphens removed.
        header.put("X-Client-Series", UUID.randomUUID().toString().replace("-", ""));
        header.put("Accept", "application/json;charset=utf-8");
        header.put("X-Client-Bus-Ver", "v" + AppUtil.getInstance(WXApplication.mInstance).getAppVersionName());
        header.put("X-Client-Id", DeviceUtil.getSerialNumber());
        header.put("X-Client-Ex", "");
        header.put("X-Client-Sign", "");
        // Both hashes are computed over the installed package file returned by getPackageCodePath.
        header.put("X-SHA1", NetWorkUtil.getSha1(WXApplication.mInstance.getPackageCodePath()));
        header.put("X-CRC32", NetWorkUtil.getCrc32(WXApplication.mInstance.getPackageCodePath()));
        header.put("X-Device-Crack", "");
        header.put("X-Device-Ver", Build.VERSION.RELEASE);
        header.put("X-ICCID", DeviceUtil.getICCID(WXApplication.mInstance));
        header.put("X-WIFI", DeviceUtil.getWifiName(WXApplication.mInstance));
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getLoginName())) {
            header.put("X-Login-Name", currentUser.getLoginName());
        }
        header.put("X-Client-PV", "sht");

        String IMEI = DeviceUtil.getIMEI(WXApplication.mInstance);
        String IMSI = DeviceUtil.getIMSI(WXApplication.mInstance);
        header.put("X-IMEI", IMEI);
        header.put("X-IMSI", IMSI);
        String weexVersion = getWeexVersion();

        // For example, when no version is stored this becomes "v1.0.0".
        header.put("X-Client-html-Ver", "v" + weexVersion);
        return header;
    }

    private String getWeexVersion() {
        // Once a value has been parsed it is returned directly. Until then, the stored data is
        // queried again on every call.
        if (StringUtil.isNotEmpty(weexVersion)) {
            return weexVersion;
        }
        // The stored value is a JSON object whose weexVersion field holds the version. A parse
        // failure is logged and falls through to the default.
        String weexVersionJson = DataManagerImpl.getInstance(WXApplication.mInstance).queryData("weexVersion");
        JSONObject object;
        if (StringUtil.isNotEmpty(weexVersionJson)) {
            try {
                object = new JSONObject(weexVersionJson);
                weexVersion = object.optString("weexVersion", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StringUtil.isEmpty(weexVersion)) {
            return "1.0.0";

        }
        return weexVersion;
    }

    /**
     * Inclusive 2xx range: 200 and 299 are ok, while 199 and 300 are not.
     */
    private boolean isOk(int code) {
        if (code >= 200 && code <= 299) {
            return true;
        }
        return false;
    }

}
