/*
 * Base Application that, during startup, installs multidex support, publishes itself in the static
 * mInstance, applies PRNGFixes, optionally starts SecurityService, and starts the NetworkListener.
 * Its public fields hold the Weex and server configuration that subclasses are expected to fill
 * through initWeexParams and that other classes read directly, such as CommonBasicActivity
 * building page and request URLs from WeexServer, ServerAddress, isNative and defaultWeexVersion.
 * Retrofit is built on demand from ServerAddress, and exit tears down the tracked activities
 * before ending the process.
 */
package com.fenvetix.appcomponent.lakalaweex;

import android.content.Context;
import android.os.Process;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.netlistener.NetworkListener;
import com.fenvetix.appcomponent.lakalaweex.security.PRNGFixes;
import com.fenvetix.appcomponent.lakalaweex.security.SecurityService;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class WXApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so it stays null for any code that reads it before
     * Application.onCreate has run.
     */
    public static WXApplication mInstance = null;

    public String WeexServer = "";//weexServer服务器

    public String SourceFilesDir = "";//内部文件根目录

    public boolean isProc = false; //是否为生产

    public boolean isDebug = false;//是否为调试

    public boolean isNative = false;//是否为原生,true为本地,false为线上

    public String configFileName = "";//配置文件名字

    public String ServerAddress = "";//服务端地址

    public String defaultWeexVersion = "";//默认Weex版本

    /**
     * Zero means not yet measured; WXRender measures it once and caches it here so later pages
     * reuse the value.
     */
    public int mStatusBarHeight;
    /**
     * Starts at -1 until setCheckAppVersion stores a value.
     */
    private int checkAppVersion = -1;

    /**
     * app渠道id
     */
    public String appChannelId = "99";

    /**
     * 当前top页面的url
     */
    private String topPageUrl = "";

    /**
     * 当前页面的activity计数
     */
    private int activityCount = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this);
    }

    /**
     * @return 是否进行安全检测
     */
    public boolean isSecurityCheck() {
        // Defaults to false; a subclass overrides this to make onCreate start SecurityService.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code reached from the calls below can already use mInstance.
        mInstance = this;

        PRNGFixes.apply();
        if (isSecurityCheck()) {
            SecurityService.start();
        }


        initNetWorkListener();

    }

    /**
     * 初始化参数
     */
    protected abstract void initWeexParams(String weexServer, String sourceFilesDir, boolean isProc, boolean isDebug,
                                           boolean isNative,
                                           String configFileName,
                                           String serverAddress);


    public boolean isExit() {
        // Activities register with ActivityManager in CommonBasicActivity.onCreate and leave it in
        // onDestroy, so this is true once no such activity is registered.
        if (ActivityManager.getInstance().isEmpty()) {
            return true;
        }
        return false;
    }

    private void initNetWorkListener() {
        NetworkListener.getInstance().init(this);
    }

    /**
     * Retrofit初始化
     */
    public void initRetrofit(int timeoutMs) {
        // Only the connect timeout is compared, so calling again with the same timeout keeps the
        // existing client even if ServerAddress has changed, while a different timeout rebuilds
        // both the client and Retrofit.
        if (RetrofitManager.mOkHttpClient != null && RetrofitManager.mOkHttpClient.connectTimeoutMillis() == timeoutMs) {
            return;
        }

        RetrofitManager.initRetrofit(ServerAddress,
                RetrofitManager.initOkHttpClient(timeoutMs, null, null, new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Hostname checking is handed to the platform's default verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }));
    }

    /**
     * 设置当前顶层页面的url
     */
    public void setTopPageUrl(String topPageUrl) {
        this.topPageUrl = topPageUrl;
    }

    /**
     * 获取当前顶层页面的url
     */
    public String getTopPageUrl() {
        return this.topPageUrl;
    }

    /**
     * 获取当前检查版本的ID
     */
    public int getCheckAppVersion() {
        return checkAppVersion;
    }

    /**
     * 设置当前检查版本ID
     */
    public void setCheckAppVersion(int flag) {
        this.checkAppVersion = flag;
    }

    public abstract String getPrvKey();

    public abstract String getPubkey();


    public void exit() {
        // Activities are removed from the tracker before the process is killed.
        ActivityManager.getInstance().removeAllActivity();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public abstract void logout();
}
