/*
 * Resolves a config key to an Intent and starts it from an Activity on the tracked stack. The
 * start overloads all end in startForResult, which takes the top Activity from ActivityManager,
 * asks the BusinessLauncher singleton to build the Intent with makeIntentByKey, and then launches
 * it. makeIntentByKey reads the entry found under configs["config"][key]. Only entries of type
 * native get a target class; other entries return a plain copy of the caller's Intent.
 */
package com.fenvetix.appcomponent.lakalaweex.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.util.FileUtils;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;

import org.json.JSONObject;

/**
 * 原生,Weex,H5容器启动类 <br>
 * 依赖config文件
 *
 */
@SuppressWarnings("WeakerAccess")
public class ActivityLauncher {

    /**
     * Parsed config file, whose "config" object maps keys to entries. While it is null, every key
     * lookup fails.
     */
    protected JSONObject configs;

    /* 错误码 */
    public static final int ERROR_ACTIVITY_NOT_FOUND = 1; //没有找到Activity
    public static final int ERROR_POP_NUMBER_ERROR = 2; //要返回几级，页面栈没有这么深
    public static final int ERROR_ACTIVITY_STACK_IS_EMPTY = 3; //Activity栈为空
    public static final int ERROR_CONFIG_KEY_NOT_FOUND = 4; //配置文件中没有找到对应的key

    /**
     * Values of an entry's type field. getClassNameByType gives a class name only for native, so
     * any other type leaves the Intent without a target class.
     */
    public static final String ACTIVITY_TYPE_NATIVE = "native";
    public static final String ACTIVITY_TYPE_WEBAPP = "webapp";
    public static final String ACTIVITY_TYPE_WEBVIEW = "webview";

    /**
     * 不带参数启动Activity
     *
     * @param key 配置文件中的Key
     * @return 是否跳转成功
     */
    public boolean start(String key) {
        // This empty Intent only carries no extras; makeIntentByKey copies it, so this object
        // itself is never launched.
        Intent intent = new Intent();
        return start(key, intent);
    }

    /**
     * @param key    配置文件中的Key
     * @param intent Intent
     * @return 是否跳转成功
     */
    public boolean start(String key, Intent intent) {
        // A requestCode of -1 is negative, so Android starts the Activity without sending a result
        // back to the source.
        return startForResult(key, intent, -1);
    }

    /**
     * Activity启动Activity
     *
     * @param key         配置文件中的key
     * @param intent      Intent
     * @param requestCode 请求码
     * @return 是否启动成功
     */
    public boolean startForResult(String key, Intent intent, int requestCode) {
        // Takes the newest live Activity tracked by ActivityManager. It is null when none is
        // tracked, and the overload below rejects that case.
        Activity sourceActivity = getTopActivity();
        return startForResult(sourceActivity, key, intent, requestCode);
    }

    /**
     * Activity启动Activity
     *
     * @param sourceActivity sourceActivity
     * @param key            配置文件中的key
     * @param intent         Intent
     * @param requestCode    请求码
     * @return 是否启动成功
     */
    public boolean startForResult(Activity sourceActivity, String key, Intent intent, int requestCode) {
        if (sourceActivity == null) {
            LogUtil.e(WXApplication.mInstance.configFileName + " Stack of activities is empty!");
            return false;
        }

        // The Intent is built through the BusinessLauncher singleton, so its configs are
        // consulted, not this instance's. The empty string becomes the param extra.
        Intent newIntent = BusinessLauncher.getInstance().makeIntentByKey(sourceActivity, key, "", intent);
        if (newIntent == null) {
            return false;
        } else {
            // A non-null Intent is launched even when no class name was set, as for webapp
            // entries; Android then resolves it from what the caller put on it.
            return startActivityForResult(sourceActivity, newIntent, requestCode);
        }
    }

    private boolean startActivityForResult(Activity sourceActivity, Intent intent, int requestCode) {
        try {
            // An Intent that no Activity can handle throws ActivityNotFoundException, caught below
            // so the call returns false.
            sourceActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            LogUtil.e(WXApplication.mInstance.configFileName + " The key not found in the config file.");
            return false;
        }
    }

    /**
     * 获取栈顶Activity
     *
     * @return 栈顶Activity
     */
    public Activity getTopActivity() {
        return ActivityManager.getInstance().getTopActivity();
    }

    /**
     * 通过key生成 intent
     *
     * @param key    配置文件中的Key
     * @param intent Intent
     * @return Intent
     */
    public Intent makeIntentByKey(Context srcContext, String key, String param, Intent intent) {
        // Null when configs is unloaded, has no config object, or holds no object under key.
        JSONObject config = getConfigByKey(key);
        if (config == null) {
            onError(ERROR_CONFIG_KEY_NOT_FOUND, null);
            LogUtil.e(WXApplication.mInstance.configFileName + " " + String.format("key '%s' not found", key));
            return null;
        }
        Intent result;

        if (intent != null) {
            // Copies the caller's Intent so its action, data and extras carry over while the
            // caller's object stays unchanged.
            result = new Intent(intent);
        } else {
            result = new Intent();
        }

        //ATYPE:类型
        String type = config.optString("type", "WebApp");
        //ACTION:调用
        String action = config.optString("action", null);
        //TITLE：标题
        String title = config.optString("title", "");
        //URL:地址
        String url = config.optString("url", "");
        //HIDEBACK:隐藏返回按钮
        Boolean hideBack = config.optBoolean("hideBack", false);
        //PARAMETER:参数
        JSONObject parameterJsonObject = null;
        if (config.has("parameter")) {
            parameterJsonObject = config.optJSONObject("parameter");
        }
        String packageName = srcContext.getApplicationContext().getPackageName();
        // Null for every type other than native; an entry with no type defaults to WebApp and also
        // gets null.
        String className = getClassNameByType(srcContext, type, action);
        if (className == null) {//非原生类型不设置跳转类名
            return result;
        }
        // The "url" extra carries the entry's url field, or the config key when the entry has none.
        result.putExtra("url", TextUtils.isEmpty(url) ? key : url);
        result.putExtra("param", param);
        result.putExtra("is_present", false);
        result.setClassName(packageName, className);

        return result;
    }

    /***
     *  获取要跳转的类名
     */
    protected String getClassNameByType(Context srcContext, String type, String actionParam) {
        String packageName = srcContext.getApplicationContext().getPackageName();
        String className;
        // For native entries the action names the Activity without its Activity suffix, and a
        // leading dot makes it relative to the app package. Example: package com.example with
        // action .home.Main gives com.example.home.MainActivity, while com.x.Pay gives
        // com.x.PayActivity. Native entries rely on a non-null action.
        if (ACTIVITY_TYPE_NATIVE.equals(type)) {
            /**  类型为原生时 */
            if (actionParam.startsWith(".")) className = packageName + actionParam + "Activity";
            else className = actionParam + "Activity";
            return className;
        } else if (ActivityLauncher.ACTIVITY_TYPE_WEBAPP.equals(type)) {
            /**  webapp */
            return null;
        } else if (ACTIVITY_TYPE_WEBVIEW.equals(actionParam)) {
            /** WebView */
            return null;
        }
        return null;
    }

    /**
     * 错误处理
     *
     * @param code  错误码
     * @param error 错误现场
     */
    protected void onError(int code, Object error) {
        // This method only logs. Each known code maps to one message, and any other code is
        // ignored because the switch has no default.
        switch (code) {
            case ERROR_ACTIVITY_NOT_FOUND:
                LogUtil.e(WXApplication.mInstance.configFileName + " 请先在APP的application中initConfig配置文件");
                break;
            case ERROR_ACTIVITY_STACK_IS_EMPTY:
                LogUtil.e(WXApplication.mInstance.configFileName + " Stack of activities is empty!");
                break;
            case ERROR_POP_NUMBER_ERROR:
                LogUtil.e(WXApplication.mInstance.configFileName + " The 'number' parameter cannot be greater than the count of activities");
                break;
            case ERROR_CONFIG_KEY_NOT_FOUND:
                LogUtil.e(WXApplication.mInstance.configFileName + " The key not found in the config file.");
                break;
        }
    }

    /**
     * 获取config信息
     *
     * @param key 配置文件中的key
     * @return JSONObject
     */
    private JSONObject getConfigByKey(String key) {
        // A null at either level is reported by makeIntentByKey as ERROR_CONFIG_KEY_NOT_FOUND.
        if (configs == null) {
            return null;
        }
        JSONObject category = configs.optJSONObject("config");
        if (category == null) {
            return null;
        }
        return category.optJSONObject(key);
    }


    /**
     * 读取配置文件
     *
     * @param fileName 配置文件名字
     * @return 配置文件内容
     */
    public synchronized JSONObject readConfigFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        try {
            // Reads the named asset through the application instance. Both read errors and
            // malformed JSON go to the catch, which logs the error and returns null.
            String jsonStr = FileUtils.getStringFromAssets(fileName, WXApplication.mInstance);
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

}
