/*
 * Binds one WXSDKInstance to a host Activity or Fragment and acts as its lifecycle observer. The
 * host must implement IWXRenderListener, because each constructor casts it to one to receive
 * render callbacks. On ON_CREATE the parameter map is consumed: "url" becomes the page to load,
 * and "param" plus every remaining entry become render options, along with status bar, navigation
 * bar and manufacturer data. Later lifecycle events are forwarded to the instance, and resume and
 * pause also fire the viewWillAppear and viewWillDisappear global events to the page. reLoad swaps
 * in a fresh instance for a new URL while keeping the same options.
 */
package com.fenvetix.appcomponent.lakalaweex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenvetix.appcomponent.lakalaweex.util.CommonUtils;
import com.fenvetix.appcomponent.lakalaweex.util.ManufacturerInfoUtils;
import com.fenvetix.appcomponent.lakalaweex.util.NavigationBarUtils;
import com.fenvetix.appcomponent.lakalaweex.util.StatusBarUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WXRender implements LifecycleObserver {

    public static final java.lang.String EVENT_TOP_VIEW_WILL_DISAPPEAR = "viewWillDisappear";
    public static final java.lang.String EVENT_TOP_VIEW_WILL_APPEAR = "viewWillAppear";
    private WXSDKInstance mWXSDKInstance;
    private String url = "";
    private HashMap<String, Object> options = new HashMap<>();
    private Map<String, String> mParams;
    private Context mContext;
    private Fragment fragment;

    public WXRender(Context context, Map<String, String> params) {

        mWXSDKInstance = new WXSDKInstance(context);
        // Throws ClassCastException if the context does not implement IWXRenderListener.
        mWXSDKInstance.registerRenderListener((IWXRenderListener) context);
        this.mParams = params;
        mContext = context;

    }

    public WXRender(Fragment fragment, Map<String, String> params) {

        // The fragment must already be attached, because its activity is used as the instance's
        // context.
        mWXSDKInstance = new WXSDKInstance(fragment.getActivity());
        mWXSDKInstance.registerRenderListener((IWXRenderListener) fragment);
        this.mParams = params;
        this.fragment = fragment;
        mContext = fragment.getActivity();

    }

    public void setWXRenderStrategy(WXRenderStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Read on each render, so setWXRenderStrategy must be called before ON_CREATE to affect the
     * first render.
     */
    WXRenderStrategy strategy = WXRenderStrategy.APPEND_ONCE;

    /**
     * Set by load so the first ON_RESUME after the initial render does not fire viewWillAppear.
     */
    private boolean mIsFirstRender;
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
            // remove takes url and param out of the caller's map, so only the other entries are
            // copied as options below; a missing key yields null. Example: {url: "a.js", param:
            // "x", k: "v"} gives url "a.js" and options param "x" and k "v".
            this.url =      mParams.remove("url");

            options.put("param", mParams.remove("param"));
            Set<Map.Entry<String, String>> data = mParams.entrySet();
            for (Map.Entry<String, String> item : data) {
                options.put(item.getKey(), item.getValue());
            }
            // Measured only on SDK 19 and above and only while the shared cache is still zero;
            // otherwise the cached value is passed on unchanged.
            if (Build.VERSION.SDK_INT >= 19) {
                if (((WXApplication) WXApplication.mInstance).mStatusBarHeight == 0) {
                    ((WXApplication) WXApplication.mInstance).mStatusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
                }
            }
            options.put("statusBarHeight", ((WXApplication) WXApplication.mInstance).mStatusBarHeight);
            options.put("navigationBarHeight", CommonUtils.getNavigationBarHeight(mContext));
            options.put("deviceMakers", ManufacturerInfoUtils.getCurrentDeviceManufacturer());
            options.put("hasNavBar", NavigationBarUtils.hasNavigationBarCompat(mContext));

            // A failure while loading is printed and swallowed, so onActivityCreate below still
            // runs.
            try {

                load();
            } catch (Exception e) {
                e.printStackTrace();
            }

        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityCreate();
        }
    }

    private void load() {
        mIsFirstRender = true;
        render();
    }

    /**
     * The old instance is destroyed and the listener is re-registered on the new one, preferring
     * the fragment when one was given; options keep the values from onCreate, and bundleUrl is
     * overwritten by render.
     */
    public void reLoad(String url) {
        mWXSDKInstance.destroy();
        mWXSDKInstance = new WXSDKInstance(mContext);
        if (fragment != null) {
            mWXSDKInstance.registerRenderListener((IWXRenderListener) fragment);
        } else {
            mWXSDKInstance.registerRenderListener((IWXRenderListener) mContext);
        }
        this.url = url;
        render();
    }

    public void render() {
        options.put("bundleUrl",url);
        // The page name is "loadPage:" followed by the URL, and the template is read from a file
        // or asset at that URL.
        mWXSDKInstance.render("loadPage:" + url, WXFileUtils.loadFileOrAsset(url, mContext), options, null, strategy);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
            // The first resume after load only clears the flag; each later resume tells the page
            // it is visible again.
            if (!mIsFirstRender) {
                fireGlobalEvent(EVENT_TOP_VIEW_WILL_APPEAR, null);
            } else {
                mIsFirstRender = false;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
            // Every pause tells the page it is about to be hidden.
            fireGlobalEvent(EVENT_TOP_VIEW_WILL_DISAPPEAR, null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    public void fireGlobalEvent(String eventName, Map params) {
        // A null or empty event name is ignored.
        if (!(TextUtils.isEmpty(eventName))) {
            mWXSDKInstance.fireGlobalEventCallback(eventName, params);
        }
    }

}
