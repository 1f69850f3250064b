/*
 * Toggles the light-status-bar flag on the window's decor view and leaves all other system UI
 * flags as they were.
 */
package com.fenvetix.shanghutong.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class FitStateUI {

    /**
     * 状态栏图标和文字设为深色(dark=true)或浅色, 需要 Android 6.0 及以上
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        // The flag exists only from API 23, so on older versions the method returns without
        // changing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
