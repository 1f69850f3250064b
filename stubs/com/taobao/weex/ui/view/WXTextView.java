/*
 * Stand-in for the Weex engine's text view (com.taobao.weex.ui.view.WXTextView), present because
 * com.fenvetix.analytics.AnalyticsTouch calls its getText by reflection.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.view.View;

public class WXTextView extends View {

    private CharSequence mText;

    public WXTextView(Context context) {
        super(context);
    }

    public CharSequence getText() {
        return mText;
    }
}
