/*
 * Stand-in for the Weex engine's container component (com.taobao.weex.ui.component.WXVContainer):
 * the page root, a WXFrameLayout that holds the host views of the components created on it.
 */
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXVContainer extends WXComponent<WXFrameLayout> {

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected WXFrameLayout initComponentHostView(Context context) {
        WXFrameLayout layout = new WXFrameLayout(context);
        layout.holdComponent(this);
        return layout;
    }

    public void addChild(WXComponent child) {
        if (child.getHostView() != null) getHostView().addView(child.getHostView());
    }
}
