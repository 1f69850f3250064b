/*
 * Hosts the integrity check in an Android service. start() launches it, as a foreground service on
 * API 26 and above; onStartCommand posts the required notification on those versions and then runs
 * SecurityManager.start() on the service's main thread. stop() is called by SecurityManager when
 * checks pass, and onDestroy removes the foreground notification.
 */
package com.fenvetix.appcomponent.lakalaweex.security;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;

public class SecurityService extends Service {

    public final static String DEFAULT_SERVICE_CHANNEL_ID = "LKLSecurityService";

    public static void start() {

        Context context = WXApplication.mInstance;

        Intent intent = new Intent(context, SecurityService.class);

        // Start failures are only logged, so the check does not run.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startServiceForNewAPI(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.d( e.getMessage());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startServiceForNewAPI(Intent intent) {
        WXApplication.mInstance.startForegroundService(intent);
    }

    public static void stop() {
        Context context = WXApplication.mInstance;
        Intent intent = new Intent(context, SecurityService.class);

        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String appName = AppUtil.getInstance(this).getAppName();
        // On API 26 and above startForeground must follow startForegroundService promptly, so it
        // runs before the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startServiceOreoCondition(this, DEFAULT_SERVICE_CHANNEL_ID, appName, appName, "正在运行");
        }
        // The check runs synchronously here; a passing result requests this service's stop before
        // onStartCommand returns.
        SecurityManager.instance().start();
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void startServiceOreoCondition(Service context, final String channelId, final String channelName, String title, String content) {
        // Channel name and title are both the app name; importance is low.
        final NotificationChannel channel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        Notification notification = new NotificationCompat.Builder(context, channelId).setContentTitle(title).setContentText(content).build();
        // Notification id 1 is fixed for this service.
        context.startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopServiceForNewAPI();
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void stopServiceForNewAPI() {
        // Passing true also removes the notification.
        stopForeground(true);
    }
}
