/*
 * Provides one shared launcher that loads the config file named by the application and can also
 * open Weex pages by url. getInstance creates it lazily under the class lock, and the constructor
 * reads the config once. pushWeexPage turns a relative page path into a full server url and starts
 * it from the top tracked Activity.
 */
package com.fenvetix.appcomponent.lakalaweex.launcher;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.activity.CommonBasicActivity;
import com.fenvetix.appcomponent.lakalaweex.activity.WxPageActivity;
import com.fenvetix.appcomponent.lakalaweex.nativeh5.CommonWebActivity;
import com.fenvetix.appcomponent.lakalaweex.upgrade.LklPreferences;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;

/**
 * Weex,H5容器启动类 <br>
 * 依赖config文件
 *
 */
@SuppressWarnings("WeakerAccess")
public class BusinessLauncher extends ActivityLauncher {
    private BusinessLauncher() {
        initConfig(WXApplication.mInstance.configFileName);
    }

    public synchronized void initConfig(String fileName) {
        // Reads only when nothing usable is loaded, so a failed or empty read can be retried by
        // calling again.
        if (configs == null || configs.length() == 0) {
            configs = readConfigFile(fileName);
        }
    }

    private static BusinessLauncher instance = null;

    public static synchronized BusinessLauncher getInstance() {
        if (instance == null)
            instance = new BusinessLauncher();
        return instance;
    }

    /**
     * 展示weex页面
     */
    public boolean pushWeexPage(String url, String params) {

        Activity activity = getTopActivity();

        if (activity != null) {

        } else {
            LogUtil.e(" BusinessLauncher Stack of activities is empty!");
            return false;
        }
        if (!TextUtils.isEmpty(url)) {
            // Urls starting with http are used as they are. Other paths get the server prefix plus
            // the stored Weex version unless isNative. Example: server S, version 1.2 and path
            // home/index.js give S/1.2/home/index.js, or S/home/index.js when isNative.
            if (!(url.startsWith("http"))) {
                String version = LklPreferences.getInstance().getString(CommonBasicActivity.WEEX_VERSION, WXApplication.mInstance.defaultWeexVersion);
                if (!url.startsWith("/")) {
                    url = "/" + url;
                }
                if (!WXApplication.mInstance.isNative) {
                    url = WXApplication.mInstance.WeexServer + "/" + version + url;
                } else {
                    url = WXApplication.mInstance.WeexServer + url;
                }
            }
            // This path opens the web container with a fixed title and still returns false; only
            // the Weex branch returns true.
            if (url.contains("menuNavigate/selectNavigate")){
                Intent webViewActionIntent = new Intent(activity, CommonWebActivity.class).putExtra("url", url).putExtra("title", "在线客服");
                activity.startActivity(webViewActionIntent);
            }else {
                Intent it = new Intent(activity, WxPageActivity.class);
                it.putExtra("url", url);
                it.putExtra("param", params);
                it.putExtra("is_present", false);
                activity.startActivity(it);
                return true;
            }
        }

        return false;
    }

}
