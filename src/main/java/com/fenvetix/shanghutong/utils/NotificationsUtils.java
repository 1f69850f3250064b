/*
 * Reports whether notifications are enabled for the app and opens the system settings screen where
 * the user can switch them on, starting it for a result under REQUEST_CODE.
 */
package com.fenvetix.shanghutong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class NotificationsUtils {

    private static final int REQUEST_CODE = 10003;

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页; 返回时以请求码 10003 回到 activity
     */
    public static void gotoSet(Activity activity) {
        Intent intent;
        // Android 8.0 and later have a per-app notification page keyed by a package extra; older
        // releases open the app details page through a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
