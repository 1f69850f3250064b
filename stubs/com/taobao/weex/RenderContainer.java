/*
 * Stand-in for the Weex engine's page root view (com.taobao.weex.RenderContainer); it holds its
 * instance in mSDKInstance, which com.fenvetix.analytics.AnalyticsTouch reads by reflection.
 */
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class RenderContainer extends FrameLayout {

    private final WeakReference<WXSDKInstance> mSDKInstance;

    RenderContainer(Context context, WXSDKInstance instance) {
        super(context);
        mSDKInstance = new WeakReference<>(instance);
    }
}
