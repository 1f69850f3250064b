/*
 * Runs the app's start-up in a fixed order. It publishes itself as the app context, lets the base
 * class start, and sets the Weex parameters from the settings file's server address. It then
 * starts networking, data collection and push, and starts token refresh only when a user is
 * stored. AppConfig returns an empty string for any missing key. logout clears all tracked screens
 * and the stored user, then opens the home screen as a fresh task flagged to go to login.
 */
package com.fenvetix.shanghutong;

import android.content.Intent;

import com.fenvetix.appcomponent.dataCollectionManager.DCManager;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.avospush.PushManager;
import com.fenvetix.shanghutong.common.AppConfig;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.service.RefreshTokenManager;
import com.fenvetix.shanghutong.tencent.TencentTpnsManage;
import com.fenvetix.shanghutong.utils.NetServiceManage;
import com.fenvetix.shanghutong.utils.WeexAppManager;
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil;

/**
 * The app: fills the Weex parameters from the settings file (assets/app_config.properties) and
 * starts the engine, data collection, networking, push and the token refresh.
 */
public class ClientApplication extends WXApplication {

    private static ClientApplication instance;

    public static ClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Both are set before super.onCreate and before any AppConfig read, because AppConfig
        // loads its file through AppContextUtil.getApp(); anything reached from super.onCreate
        // already finds them.
        instance = this;
        AppContextUtil.app = this;
        super.onCreate();
        String server = AppConfig.INSTANCE.serverAddress();
        initWeexParams(server + "weex", AssetsUtil.getSourceFilesDir(this), false, false, false,
                AppConfig.INSTANCE.get("launcher.config"), server);
        // Requests that give no timeout of their own use this client (HttpUtil's default timeout).
        initRetrofit(20000);
        // Must follow initWeexParams, which fills SourceFilesDir.
        WeexAppManager.init(this, SourceFilesDir);
        DCManager.init(this, AppConfig.INSTANCE.get("analytics.appId"), AppConfig.INSTANCE.get("analytics.appKey"),
                server, appChannelId, "", server);
        NetServiceManage.INSTANCE.initNet();
        PushManager.initPush(this);
        TencentTpnsManage.INSTANCE.initPush(this);
        // With no stored user there is no token to refresh.
        if (UserImpl.getInstance(this).queryUser(this) != null) {
            RefreshTokenManager.startRefreshToken(this, true);
        }
    }

    @Override
    protected void initWeexParams(String weexServer, String sourceFilesDir, boolean isProc, boolean isDebug,
                                  boolean isNative, String configFileName, String serverAddress) {
        this.WeexServer = weexServer;
        this.SourceFilesDir = sourceFilesDir;
        this.isProc = isProc;
        this.isDebug = isDebug;
        this.isNative = isNative;
        this.configFileName = configFileName;
        this.ServerAddress = serverAddress;
    }

    @Override
    public String getPrvKey() {
        return AppConfig.INSTANCE.get("app.privateKey");
    }

    @Override
    public String getPubkey() {
        return AppConfig.INSTANCE.get("server.publicKey");
    }

    @Override
    public void logout() {
        ActivityManager.getInstance().removeAllActivity();
        UserImpl.getInstance(this).delete();
        Intent intent = new Intent(this, WeexHomeActivity.class);
        intent.putExtra("APP_GOTO_LOGIN", true);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // drops the remaining task so back cannot return to the old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
