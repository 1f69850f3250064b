/*
 * Stand-in for the Weex engine's scroll view (com.taobao.weex.ui.view.WXScrollView), present
 * because com.fenvetix.analytics.AnalyticsTouch reads its mWAScroller component by reflection.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.ScrollView;

import com.taobao.weex.ui.component.WXComponent;

public class WXScrollView extends ScrollView {

    private WXComponent mWAScroller;

    public WXScrollView(Context context) {
        super(context);
    }
}
