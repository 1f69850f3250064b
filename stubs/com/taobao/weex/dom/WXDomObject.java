/*
 * Stand-in for the Weex engine's DOM node (com.taobao.weex.dom.WXDomObject), present because
 * com.fenvetix.analytics.AnalyticsTouch looks up getAttrs by reflection.
 */
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.Map;

public class WXDomObject {

    private final Map<String, Object> mAttrs = new HashMap<>();

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }
}
