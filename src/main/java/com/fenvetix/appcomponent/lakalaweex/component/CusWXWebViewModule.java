/*
 * Lets weex script call goBack, goForward and reload on a web component. Each call looks up the
 * component by ref within the calling instance and, when it is a CusWXWeb, passes it the matching
 * action with null params.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/**
 * webview 模块：按组件 ref 操作页面上的 web 组件
 */
public class CusWXWebViewModule extends WXModule {

    @JSMethod(uiThread = true)
    public void goBack(String ref) {
        action(CusWXWeb.GO_BACK, ref);
    }

    @JSMethod(uiThread = true)
    public void goForward(String ref) {
        action(CusWXWeb.GO_FORWARD, ref);
    }

    @JSMethod(uiThread = true)
    public void reload(String ref) {
        action(CusWXWeb.RELOAD, ref);
    }

    private void action(String action, String ref) {
        WXComponent webComponent = WXSDKManager.getInstance().getWXRenderManager()
                .getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // An unknown ref, or a component of another type, is silently ignored.
        if (webComponent instanceof CusWXWeb) {
            ((CusWXWeb) webComponent).setAction(action, null);
        }
    }
}
