/*
 * Stand-in for the Weex engine's render manager (com.taobao.weex.ui.WXRenderManager): finds a
 * component of a live instance by its ref.
 */
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

public class WXRenderManager {

    public WXComponent getWXComponent(String instanceId, String ref) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        return instance == null || ref == null ? null : instance.getComponent(ref);
    }
}
