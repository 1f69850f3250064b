/*
 * Stand-in for the Weex engine's rich-text component (com.taobao.weex.ui.component.richtext.WXRichText):
 * registrable, its host a plain TextView.
 */
package com.taobao.weex.ui.component.richtext;

import android.content.Context;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXRichText extends WXComponent<TextView> {

    public WXRichText(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        // This is a plain TextView with no rich-text attribute handling, unlike Weex's rich text,
        // which turns its value into styled spans.
        return new TextView(context);
    }
}
