/*
 * Stand-in for the Weex engine's view-to-component link (com.taobao.weex.ui.view.IRenderResult),
 * which com.fenvetix.analytics.AnalyticsTouch calls by reflection.
 */
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderResult<T extends WXComponent> {
    T getComponent();
}
