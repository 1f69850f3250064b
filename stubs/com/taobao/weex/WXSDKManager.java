/*
 * Stand-in for the Weex engine's manager (com.taobao.weex.WXSDKManager): the live instances by
 * id and the main-thread poster.
 */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.ui.WXRenderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {

    private static final WXSDKManager sInstance = new WXSDKManager();
    final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private final WXRenderManager mRenderManager = new WXRenderManager();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }
}
