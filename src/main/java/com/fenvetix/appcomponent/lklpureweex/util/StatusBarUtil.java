/*
 * Status bar helpers: one reads the bar's height from the system dimen resource, and the other
 * sets the bar's color, translucency and icon tone on an Activity window.
 */
package com.fenvetix.appcomponent.lklpureweex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /**
     * @return 状态栏高度(px), 取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // The android "status_bar_height" dimen is looked up by name; an id of 0 means the
        // resource was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置状态栏
     *
     * @param translucent 内容是否延伸到状态栏下(状态栏透明)
     * @param darkText    状态栏文字和图标是否用深色
     * @param colorRes    不透明时状态栏的颜色资源
     */
    public static void setStatusColor(Activity activity, boolean translucent, boolean darkText, int colorRes) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS is added so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The flags are rebuilt from VISIBLE on every call and replace the earlier system UI
        // flags. For example, a call with darkText false removes a light-bar flag set by a
        // previous call.
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (translucent) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the transparent bar.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
        // LIGHT_STATUS_BAR exists only from API 23, so darkText has no effect on older devices.
        if (darkText && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
