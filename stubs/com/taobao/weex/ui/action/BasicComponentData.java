/*
 * Stand-in for the Weex engine's component data (com.taobao.weex.ui.action.BasicComponentData):
 * ref, type and attributes (mAttributes is read by com.fenvetix.analytics.AnalyticsTouch).
 */
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

public class BasicComponentData {

    public final String mRef;
    public final String mComponentType;
    private final Map<String, Object> mAttributes = new HashMap<>();

    public BasicComponentData(String ref, String componentType) {
        mRef = ref;
        mComponentType = componentType;
    }

    public Map<String, Object> getAttrs() {
        return mAttributes;
    }
}
