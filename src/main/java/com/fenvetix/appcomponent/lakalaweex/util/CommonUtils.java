/*
 * Reads the framework's navigation_bar_height dimension in pixels; getIdentifier gives 0 when the
 * resource is absent. The value does not show whether a bar is actually displayed.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.content.Context;

public class CommonUtils {

    /**
     * @return 导航栏高度(px), 取不到时为0
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
