/*
 * Drives one Weex page inside an Android host. The constructor creates a WXSDKInstance whose
 * render callbacks go to the host Context, which must implement IWXRenderListener. As a lifecycle
 * observer, ON_CREATE moves the caller's map into render options (url, param, every remaining
 * entry, status and navigation bar heights, and an optional apiUrl from the stored network
 * environment), then triggers the first render. Later lifecycle events are forwarded to the
 * instance. reLoad swaps in a fresh instance and renders again with the same options, while
 * mIsFirstRender keeps the first resume after loading from firing viewWillAppear.
 */
package com.fenvetix.appcomponent.lklpureweex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.fenvetix.appcomponent.lklpureweex.util.StatusBarUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXRender implements LifecycleObserver {

    /**
     * Bundle location, set from the "url" entry on ON_CREATE or by reLoad; render calls startsWith
     * on it, so it must be non-null by then.
     */
    private String url = "";

    /**
     * Options passed to the instance on every render; filled in onCreate, with bundleUrl
     * overwritten by each render.
     */
    private HashMap<String, Object> options = new HashMap<>();

    private WXSDKInstance mWXSDKInstance;

    /**
     * The caller's own map: onCreate removes url and param from it and copies the rest into
     * options.
     */
    private Map<String, String> mParams;

    private Context mContext;

    /**
     * Public so a host can preset it; onCreate measures the status bar only while this is still 0.
     */
    public int mStatusBarHeight;

    /**
     * True from load until the next ON_RESUME, so that first resume stays silent.
     */
    private boolean mIsFirstRender;


    public WXRender(Context context, Map<String, String> map) {
        mWXSDKInstance = new WXSDKInstance(context);
        // The Context doubles as render listener; one that does not implement IWXRenderListener
        // throws ClassCastException here.
        mWXSDKInstance.registerRenderListener((IWXRenderListener) context);
        mParams = map;
        mContext = context;
    }

    /**
     * Reads the system property by reflection on the hidden SystemProperties class; any failure,
     * or an API level below KitKat, yields null, meaning no override.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
        return sNavBarOverride;
    }

    /**
     * 获取 虚拟按键的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when hasNavBar is false or the framework dimension is not found, otherwise the
        // height in pixels.
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 检查是否存在虚拟按键栏
     *
     * @param context
     * @return
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no such boolean resource, which selects
        // the fallback below.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // An override of "1" forces no bar and "0" forces one; null or any other value keeps
            // the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the resource, a device lacking a permanent menu key is taken to draw a
            // navigation bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private void load() {
        mIsFirstRender = true;
        render();
    }

    /**
     * 业务wx页面，发送事件
     *
     * @param type
     * @param params
     */
    public void fireGlobalEvent(String type, Map params) {
        // Null or empty types are dropped; params may be null, as the pause and resume callers
        // pass.
        if (!TextUtils.isEmpty(type)) {
            mWXSDKInstance.fireGlobalEventCallback(type, params);
        }
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // remove rather than get keeps url and param out of the loop below; a missing key leaves
        // url null and puts a null param option.
        url = mParams.remove("url");
        options.put("param", mParams.remove("param"));

        // 扩展其它参数，使用weex jsApi选用使用
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            // Remaining entries, such as path_key and page_remote_dist_path from WxBaseActivity,
            // reach the page as options under their own keys.
            options.put(entry.getKey(), entry.getValue());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mStatusBarHeight == 0) {
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        }
        options.put("statusBarHeight", mStatusBarHeight);
        options.put("navigationBarHeight", getNavigationBarHeight(mContext));

        // 如果设置了网络环境，使用其接口地址
        FenvetixWeex.Environment env = SPUtils.getData("netEnv",FenvetixWeex.Environment.class);
        // apiUrl is added only when a stored environment has both a non-empty type and path.
        if (env != null && !TextUtils.isEmpty(env.type) && !TextUtils.isEmpty(env.path)) {
            options.put("apiUrl", env.path);
        }

        // Runs last so the first render sees every option set above.
        load();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
            fireGlobalEvent("viewWillDisappear", null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
            // Example: create renders, the first resume only clears the flag; after a pause, the
            // second resume fires viewWillAppear.
            if (!mIsFirstRender) {
                fireGlobalEvent("viewWillAppear", null);
            } else {
                mIsFirstRender = false;
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    public void reLoad(String path) {
        // The old instance is destroyed before a fresh one replaces it, and the listener must be
        // registered on the new one for callbacks to reach the host; options keep their onCreate
        // values, only bundleUrl changes.
        mWXSDKInstance.destroy();
        mWXSDKInstance = new WXSDKInstance(mContext);
        mWXSDKInstance.registerRenderListener((IWXRenderListener) mContext);
        url = path;
        render();
    }

    public void render() {
        // 设置bundle地址
        options.put("bundleUrl", url);
        // A url starting with http (https included) is fetched by the SDK; anything else is read
        // as a local file or asset and its text rendered. Both name the page "loadPage:" plus the
        // url.
        if (url.startsWith("http")) {
            mWXSDKInstance.renderByUrl("loadPage:" + url, url, options, null, WXRenderStrategy.APPEND_ONCE);
        } else {
            mWXSDKInstance.render("loadPage:" + url, WXFileUtils.loadFileOrAsset(url, mContext), options, null, WXRenderStrategy.APPEND_ONCE);
        }
    }

}
