/*
 * Wraps the AVAnalytics and LeanCloud statistics client in a process-wide singleton that tags each
 * event sent through onEvent or send with a sequence number, the installation id and any global
 * attributes before handing it on. initialize stores the context and builds the singleton, which
 * loads the cached remote config from the "lklanalytics" preferences and reserves an instance
 * number for this launch. It then points the stats server at the cached host or the given URL,
 * records activation and first-install events, and fetches a fresh config on a background thread.
 * All shared state lives in static fields, so every caller sees the same config, counter and
 * attributes.
 */
package com.fenvetix.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.leancloud.AVInstallation;
import cn.leancloud.AVLogger;
import cn.leancloud.AVOSCloud;
import cn.leancloud.core.AVOSService;

import com.fenvetix.avoscloud.AVAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {
    /**
     * Filters automatic element-tracking events in send: All keeps every element, Control keeps
     * only "input" and "button" elements, and Statement drops all "ele" events.
     */
    public enum AnalyticsEventLevel {
        All,
        Control,
        Statement,
    }

    private static Analytics instance;
    private static Context context;
    private static JSONObject analyticsConfig;
    /**
     * Set to All when the singleton is first built; send reads it directly without calling
     * getInstance.
     */
    private static AnalyticsEventLevel analyticsEventLevel;
    /**
     * Twelve characters, an 8-digit date plus the 4-digit launch number, fixed once per process by
     * initSeqPrefix.
     */
    private static String seqPrefix;
    /**
     * Per-process counter, starting at 1, that getSeq appends to seqPrefix and advances under the
     * class lock.
     */
    private static int seq=1;
    private static String versionCode;
    /**
     * Holds the caller's map itself rather than a copy, so later changes the caller makes to that
     * map show up in events.
     */
    private static Map<String, String> globalAttributes;

    public String avosAppId;
    /**
     * Either null or the directory wrapped in slashes, ready to splice into a URL path.
     */
    private String weexVersionDirForUrl;

    private Analytics() {

    }

    /**
     * Building the singleton reads SharedPreferences through the static context, so initialize
     * must have set context before this first runs.
     */
    private static synchronized Analytics getInstance(){
        if(instance == null){
            instance = new Analytics();
            analyticsEventLevel = AnalyticsEventLevel.All;
            instance.loadAnalyticsConfig();
            instance.initSeqPrefix();
        }
        return instance;
    }

    public static void onResume(Context context){
        AVAnalytics.onResume(context);
    }

    public static void onPause(Context ctx){
        AVAnalytics.onPause(ctx);
    }

    // Seq 格式：8位日期 + 4位实例个数 + 8位序号

    private void initSeqPrefix(){
        // Example: with launch number 3 the prefix is the 8-digit date followed by "0003", and the
        // twelfth event of the launch then gets that prefix plus "00000012", 20 characters in all.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.format(date);
        String strDate = sdf.format(date);
        int instanceCount = getInstanceCount();
        seqPrefix = String.format("%s%04d",strDate, instanceCount);
        System.out.print(seqPrefix);
    }

    public static AnalyticsEventLevel getEventLevel() {
        getInstance();
        return analyticsEventLevel;
    }

    /**
     * The order matters: context is set first because getInstance reads preferences through it,
     * and getAvosServerURL can only see the cached host after getInstance has loaded it. The
     * remote fetch comes last and can change the server only for the rest of this process.
     */
    public static void initialize(Context ctx, String appId, String appKey, String serverURL, String channel, String configURL, String pushUrl) {
        context = ctx;
        Analytics instance = getInstance();
        AVAnalytics.setAppChannel(channel);
        // 统一每60秒启动一个新的Session
        AVAnalytics.setSessionContinueMillis(1000*60);

        AVAnalytics.enableCrashReport(context, true);

        // 应用自身的初始化逻辑
        AVOSCloud.initialize(ctx, appId, appKey, pushUrl);

        // 切换到私有发布平台服务器地址
        AVOSCloud.setServer(AVOSService.STATS, instance.getAvosServerURL(serverURL));

        // 开启日志
        AVOSCloud.setLogLevel(AVLogger.Level.DEBUG);
        instance.avosAppId = appId;

        AVAnalytics.start(context);
        // App激活事件
        instance.appActivate();

        // 联网获取服务器的初始化配置
        instance.readConfigOnline(configURL, appId);
    }

    public static void stop(){
        // Once set, onEventPri, updateCustomInfo and setCustomInfo return at once; nothing in this
        // class sets the flag back to false.
        isStop = true;
    }

    public static String getAvosAppId() {
        Analytics instance = getInstance();
        return instance.avosAppId;
    }

    public static void setWeexVersionDir(String weexVersionDir){
        Analytics instance = getInstance();
        // Example: "v2" becomes "/v2/", while null or "" stores null.
        instance.weexVersionDirForUrl = instance.isEmpty(weexVersionDir) ? null : "/"+weexVersionDir+"/";
    }

    public static String getWeexVersionDir(){
        Analytics instance = getInstance();
        return instance.weexVersionDirForUrl;
    }

    /**
     * When AVAnalytics holds no map, a fresh empty map is returned, so writes to it never reach
     * AVAnalytics.
     */
    public static Map<String, String> getCustomInfo() {
        Map<String, String> map = AVAnalytics.getCustomInfo();
        if (map == null) {
            return new ConcurrentHashMap<>();
        }
        return map;
    }

    /**
     * Edits the map AVAnalytics holds in place, and does nothing when none has been set yet.
     */
    public static void updateCustomInfo(String key, String value) {

        if(isStop) return;

        Map<String, String> map = AVAnalytics.getCustomInfo();
        if(map == null){
            return;
        }
        map.put(key, value);
    }

    public static void setCustomInfo(Map<String, String> map) {

        if(isStop) return;

        AVAnalytics.setCustomInfo(map);
    }

    /**
     * 使用label和desc参数重写，作为某个事件或行为的属性或描述附带的一些参考性信息，可以选填。
     */
    public static void onEvent(String eventId, String label, String desc) {
        // Null or empty label and desc are left out of the map instead of being sent as empty
        // attributes.
        Map<String, String> map = new ConcurrentHashMap<>();
        Analytics instance = getInstance();
        if (!instance.isEmpty(label)) {
            map.put("label", label);
        }
        if (!instance.isEmpty(desc)) {
            map.put("desc", desc);
        }

        instance.onEventPri(eventId, map);
    }

    /**
     * 使用attributes参数重写，作为某个事件或行为的属性或描述附带的一些参考性信息，可以选填。
     */
    public static void onEvent(String eventId, Map<String, String> map) {
        // The caller's map is passed on as is, so onEventPri adds "seq", "push_msg_id" and global
        // attributes to that same map.
        Analytics instance = getInstance();
        instance.onEventPri(eventId, map);
    }

    /**
     * The padding is 8 digits, so the suffix only grows wider after 99,999,999 events in one
     * process.
     */
    private static synchronized String getSeq(){
        return String.format("%s%08d", seqPrefix, seq++);
    }

    private static boolean isStop = false;

    /**
     * Events with a null or empty id are dropped before a sequence number is used up, so numbers
     * stay consecutive across sent events.
     */
    private synchronized void onEventPri(String eventId, Map<String, String> map) {

        if(isStop) return;
        if (isEmpty(eventId)) {
            return;
        }

        if(map == null) map = new ConcurrentHashMap<>();
        map.put("seq", getSeq());
        map.put("push_msg_id", AVInstallation.getCurrentInstallation().getInstallationId());

        // 添加全局变量
        if (globalAttributes != null && globalAttributes.size() > 0) {
            // A global value fills a key only when the event has no value or a null value for it,
            // so event-level attributes win on a clash.
            for (Map.Entry<String, String> stringStringEntry : globalAttributes.entrySet()) {
                // 事件级别定义的变量如果与全局变量有重名，以事件的为准
                if(map.get(stringStringEntry.getKey()) != null) continue;

                map.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        AVAnalytics.onEvent(context, eventId, map);
    }

    // autoEventTrack = attrs{autoEventTrackProp{type, extra:{eleType,...}}}
    public static void send(JSONObject config) {
        // 事件ID
        String eventId = config.optString("event","");
        if(eventId.length() == 0){
            return;
        }

        Map<String, String> map = new ConcurrentHashMap<>();
        JSONObject attrs = null;
        try {
            attrs = config.getJSONObject("attrs");
            // Only autoEventTrack events are filtered. They need autoEventTrackProp and its type,
            // and "ele" types also need "extra". Example: eleType "div" passes at All but is
            // dropped at Control.
            if("autoEventTrack".equals(eventId)){
                JSONObject autoEventTrackProp = attrs.optJSONObject("autoEventTrackProp");
                if(autoEventTrackProp == null){
                    return;
                }

                String type = autoEventTrackProp.optString("type", null);
                if(type == null){
                    return;
                }

                if("ele".equals(type)){
                    // 验证事件级别
                    if("autoEventTrack".equals(eventId) &&
                            analyticsEventLevel == AnalyticsEventLevel.Statement){
                        return;
                    }

                    JSONObject extra = autoEventTrackProp.optJSONObject("extra");
                    if(extra == null){
                        return;
                    }

                    String eleType = extra.optString("eleType", null);
                    if(analyticsEventLevel == AnalyticsEventLevel.Control &&
                            (!"input".equals(eleType) && !"button".equals(eleType))){
                        return;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(attrs == null || attrs.length() == 0){
            return;
        }

        // String -> Map<>
        try {
            // Each top-level attribute becomes a string through toString, so nested objects or
            // arrays are sent as their JSON text.
            Iterator<String> keys = attrs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object obj = attrs.get(key);
                map.put(key, obj.toString());
            }
        } catch(Exception err){
            err.printStackTrace();
        }

        if(map.size() == 0){
            return;
        }

        onEvent(eventId, map);
    }

    private boolean isEmpty(CharSequence textStr) {
        return textStr == null || textStr.length() == 0;
    }

    /*
        全局变量联合事件变量一起上传服务器
     */
    public static void setGlobalAttributes(Map<String, String> attributes){
        getInstance();
        globalAttributes = attributes;
    }

    public static void clearGlobalAttributes(){
        getInstance();
        if(globalAttributes == null) return;
        globalAttributes.clear();
    }

    /**
     * Runs the request on a new thread so initialize returns at once; doConfigOnline therefore
     * also runs on that thread.
     */
    private void readConfigOnline(final String configURL, final String configAppId) {

        if(configURL == null || configURL.length() == 0){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(configURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);

                    // 设置请求属性
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    urlConnection.setRequestProperty("AppOS", "Android");
                    urlConnection.setRequestProperty("AppOSVersion", android.os.Build.VERSION.RELEASE);
                    urlConnection.setRequestProperty("AppDeviceModel", android.os.Build.MODEL);//获取手机型号
                    urlConnection.setRequestProperty("AppDeviceBrand", android.os.Build.BRAND);//获取手机品牌

                    try {
                        // If the package info cannot be read, the app identity headers are left
                        // off and the request still goes out.
                        PackageManager packageManager = context.getApplicationContext().getPackageManager();
                        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        urlConnection.setRequestProperty("AppIdentifier", context.getPackageName());
                        urlConnection.setRequestProperty("AppVersion", packInfo.versionName);
                        urlConnection.setRequestProperty("AppVersionCode", ""+packInfo.versionCode);
                    } catch(Exception err){
                    }
                    // 建立与服务器的链接
                    urlConnection.connect();
                    // 添加发送参数（POST）
                    JSONObject data = new JSONObject();
                    // The request body is {"appId": <appId>, "version": 1}.
                    data.put("appId", configAppId);
                    data.put("version",1);
                    String sendData = data.toString();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                    bw.write(sendData);
                    bw.close();

                    int HttpResult = urlConnection.getResponseCode(); // 开始从服务器接收数据

                    // Only HTTP 200 responses are read; the lines are joined without newlines,
                    // which JSON parsing tolerates.
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        InputStream is = urlConnection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        StringBuilder sbResult = new StringBuilder();

                        String nextLine = null;
                        while ((nextLine = br.readLine()) != null) {

                            sbResult.append(nextLine);
                        }
                        System.out.println(sbResult.toString());
                        // 服务器返回数据处理
                        doConfigOnline(sbResult.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Expects {"_ReturnData": {"configInfo": "<JSON text>"}}, where configInfo is a string holding
     * JSON that is parsed a second time. Any parse error is caught and printed, leaving the
     * current config and server unchanged.
     */
    private void doConfigOnline(String responseText){
        if(isEmpty(responseText)) return;

        try {
            JSONObject entireConfig = new JSONObject(responseText);
            JSONObject entireEntity = entireConfig.optJSONObject("_ReturnData");
            if(entireEntity == null || entireEntity.length() == 0){
                return;
            }

            String configInfo = entireEntity.optString("configInfo");
            if(configInfo == null || configInfo.length() == 0){
                return;
            }

            JSONObject entireInfo = new JSONObject(configInfo);
            if(entireInfo.length() == 0) return;

            // 应用更新后的报表地址
            saveAnalyticsConfig(entireInfo);

            JSONObject hosts_url = entireInfo.optJSONObject("hosts_url");
            if(hosts_url == null || hosts_url.length() == 0) return;

            String uh = hosts_url.optString("uh","");
            if(uh == null || uh.length() == 0) return;

            // This switches the stats server for this process only. At startup, getInstance
            // reloads the saved config, and initialize applies its saved host, falling back to the
            // serverURL passed in.
            AVOSCloud.setServer(AVOSService.STATS, uh);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the in-memory copy and the "config" entry that loadAnalyticsConfig reads on the next
     * launch; commit writes synchronously.
     */
    private void saveAnalyticsConfig(JSONObject config){
        analyticsConfig = config;

        SharedPreferences sp = context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("config",config.toString());
        editor.commit();
    }

    private void loadAnalyticsConfig(){
        // 本地存储配置参数
        try {
            SharedPreferences sp = context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
            String strConfig = sp.getString("config","");
            if(TextUtils.isEmpty(strConfig)){
                return;
            }

            JSONObject jsonConfig = new JSONObject(strConfig);
            // An empty stored object is treated the same as no config.
            analyticsConfig = jsonConfig.length() > 0 ? jsonConfig : null;
        } catch(Exception e){
            analyticsConfig = null;
            e.printStackTrace();
        }
    }

    public JSONObject getAnalyticsConfig(){
        return analyticsConfig;
    }

    /**
     * Falls back to defaultServerURL unless the cached config has a non-empty hosts_url.uh.
     */
    private String getAvosServerURL(String defaultServerURL){
        if(analyticsConfig == null) return defaultServerURL;

        JSONObject hosts_url = analyticsConfig.optJSONObject("hosts_url");
        if(hosts_url == null || hosts_url.length() == 0) return defaultServerURL;

        String uh = hosts_url.optString("uh","");
        if(uh == null || uh.length() == 0) return defaultServerURL;

        return uh;
    }

    /**
     * The activation event fires whenever the stored version code differs from the current one,
     * which covers the first run and each version change. Example: on a fresh install the stored
     * value is "" and the current one might be "42", so the event fires and "42" is stored. The
     * first-install event fires only while the flag is absent.
     */
    private void appActivate(){
        SharedPreferences sp = context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
        String spActivateKey = "appActivate";
        String appActivateVersionCode = sp.getString(spActivateKey,"");
        boolean isAppFirstInstall = sp.getBoolean("AppFirstInstall",false);

        String appVersionCode = getAppVersionCode();

        SharedPreferences spEditor = context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spEditor.edit();

        if(!appActivateVersionCode.equals(appVersionCode)){
            editor.putString(spActivateKey, appVersionCode);
            // App激活事件
            onEvent("AnalyticsAppActivate","AnalyticsAppActivate", null);
        }

        if(!isAppFirstInstall){
            editor.putBoolean("AppFirstInstall",true);
            // App首次安装事件
            onEvent("AnalyticsAppFirstInstall","AnalyticsAppFirstInstall", null);
        }

        // Both keys are written together after the events are queued.
        editor.commit();
    }

    /**
     * Returns the stored count, defaulting to 1, and stores count + 1, so successive launches get
     * 1, 2, 3, and so on.
     */
    private int getInstanceCount(){
        SharedPreferences sp = context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
        String key = "instanceCount";

        int instanceCount = sp.getInt(key,1);
        SharedPreferences editorSp = context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = editorSp.edit();
        editor.putInt(key, instanceCount+1);
        editor.commit();
        return instanceCount;
    }

    public static String getAppVersionCode() {
        // A failed lookup caches "", which fails the length check, so the next call tries the
        // lookup again.
        if (versionCode != null && versionCode.length() > 0) {
            return versionCode;
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = "" +pi.versionCode;
        } catch (Exception e) {
            versionCode = "";
            e.printStackTrace();
        }

        return versionCode;
    }

}
