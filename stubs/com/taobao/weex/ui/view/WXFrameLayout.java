/*
 * Stand-in for the Weex engine's container view (com.taobao.weex.ui.view.WXFrameLayout); its
 * component sits in mWeakReference, which com.fenvetix.analytics.AnalyticsTouch reads by reflection.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.WXComponent;

import java.lang.ref.WeakReference;

public class WXFrameLayout extends FrameLayout implements IRenderResult<WXComponent> {

    private WeakReference<WXComponent> mWeakReference;

    public WXFrameLayout(Context context) {
        super(context);
    }

    public void holdComponent(WXComponent component) {
        mWeakReference = new WeakReference<>(component);
    }

    @Override
    public WXComponent getComponent() {
        return mWeakReference == null ? null : mWeakReference.get();
    }
}
