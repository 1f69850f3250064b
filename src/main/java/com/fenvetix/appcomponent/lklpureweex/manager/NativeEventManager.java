/*
 * Owns one long-lived Weex instance that renders an event-map bundle, whose created view is
 * ignored, and lets native code fire a global event into it. asyncRenderWxEventBus re-posts itself
 * every millisecond until the Weex engine reports it is initialized. It then calls
 * nativeRenderWxEventBus, which picks the bundle source from stored preferences and renders it
 * into the shared instance. fireEventToWx sends data to that same instance and keeps the caller's
 * callback in a public field.
 */
package com.fenvetix.appcomponent.lklpureweex.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenvetix.appcomponent.lklpureweex.FenvetixWeex;
import com.fenvetix.appcomponent.lklpureweex.util.AssetsUtil;
import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.fenvetix.appcomponent.lklpureweex.util.ToastUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeEventManager {

    private static class Holder {
        private static NativeEventManager INSTANCE = new NativeEventManager();
    }

    private WXSDKInstance mWXSDKInstance;
    private Handler mHandler;

    private NativeEventManager() {
        // Handler() binds to the Looper of the thread that first calls getInstance, so that thread
        // must have one. The retries in asyncRenderWxEventBus run on it.
        mHandler = new Handler();
        mWXSDKInstance = new WXSDKInstance(WXEnvironment.getApplication());
        mWXSDKInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {

            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

            }


            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {

                Log.e("WXSDKInstance Exception", errCode + " | " + msg);

            }
        });
    }

    public static NativeEventManager getInstance() {
        return Holder.INSTANCE;
    }

    private void nativeRenderWxEventBus() {
        String bundleUrl = "";

        // The source is chosen in priority order. The test flag uses the stored renderBaseUrl;
        // localSource uses the app's source files dir; otherwise the stored netEnv type picks a
        // fixed host by substring, checked for sit, then uat, then pro. If no branch applies,
        // bundleUrl stays empty.
        if (SPUtils.getBoolean("test", false)) {
            bundleUrl = SPUtils.getString("renderBaseUrl") +
                    "/business/nativeEventBusMap/nativeEventMap.js";
        } else if (SPUtils.getBoolean("localSource", false)) {
            bundleUrl = AssetsUtil.getSourceFilesDir(WXEnvironment.getApplication())
                    + "/wxsrc" + "/" + "business/nativeEventBusMap/nativeEventMap.js";
        } else {
            FenvetixWeex.Environment environment = SPUtils.getData("netEnv", FenvetixWeex.Environment.class);
            if (environment == null || TextUtils.isEmpty(environment.type)) {
                // A missing netEnv or type only shows a toast; rendering still goes ahead below
                // with an empty bundleUrl.
                ToastUtil.getInstance().toast("Sdk暂不可用,页面路径加载错误");
            } else {
                if (environment.type.contains("sit")) {
                    bundleUrl = "http://10.177.93.120:38888/mfbp-glove/dist" + "/" + "business/nativeEventBusMap/nativeEventMap.js";
                } else if (environment.type.contains("uat")) {
                    bundleUrl = "http://10.177.86.161:38888/mfbp-glove/dist" + "/" + "business/nativeEventBusMap/nativeEventMap.js";
                } else if (environment.type.contains("pro")) {
                    bundleUrl = "https://portal.vendor.example/mfbp-glove/dist" + "/" + "business/nativeEventBusMap/nativeEventMap.js";
                }
            }
        }

        // netEnv is read again here because the earlier read is scoped to the else branch above.
        FenvetixWeex.Environment environment = SPUtils.getData("netEnv", FenvetixWeex.Environment.class);

        // apiUrl is the netEnv's own path, as pages get it (WXRender), set only when netEnv has a
        // type. bundleUrl is always passed, even when it is empty.
        HashMap<String, Object> options = new HashMap<>();
        if (environment != null) {
            if (!TextUtils.isEmpty(environment.type)) {
                options.put("apiUrl", environment.path);
            }
        }
        options.put("bundleUrl", bundleUrl);

        // Follows the branch choice above. Only the local-source case reads the file or asset
        // content and renders it as script text; every other case hands bundleUrl to renderByUrl.
        if (!SPUtils.getBoolean("test", false) && SPUtils.getBoolean("localSource", false)) {
            mWXSDKInstance.render("本地:nativeEventMap"
                    , WXFileUtils.loadFileOrAsset(bundleUrl, mWXSDKInstance.getContext())
                    , options, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mWXSDKInstance.renderByUrl("nativeEventMap", "" + bundleUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
        }


    }

    public void asyncRenderWxEventBus() {
        if (!WXSDKEngine.isInitialized()) {
            // Polls with a 1 ms delay instead of blocking, re-posting until the engine is ready.
            // There is no retry limit.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    asyncRenderWxEventBus();
                }
            }, 1);
        } else {
            nativeRenderWxEventBus();
        }
    }


    public FireEventToWxCallBack callBack;

    public interface FireEventToWxCallBack {
        void onEventCallBack(Map<String, Object> data);
    }

    public void fireEventToWx(Map<String, Object> data, FireEventToWxCallBack callBack) {

        // Only the latest callback is kept, so a second call replaces the first one even if the
        // first has not been used yet.
        this.callBack = callBack;

        // The event name is fixed, so every call reaches the same global event listener inside the
        // shared instance.
        mWXSDKInstance.fireGlobalEventCallback("qwenhgklfknvdjddop", data);

    }

}
