/*
 * Stand-in for the Weex engine's bridge (com.taobao.weex.bridge.WXBridgeManager): an event sent
 * to the page reaches the listener the host added to the component.
 */
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.Map;

public class WXBridgeManager {

    private static final WXBridgeManager sInstance = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) instance.fireEvent(ref, type, data);
    }
}
