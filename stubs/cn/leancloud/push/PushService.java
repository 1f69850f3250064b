// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Push settings: the notification channel, the page each subscribed push channel opens (kept in
 * the preferences "AV_PUSH_SERVICE_APP_DATA", channel name to activity class) and the default
 * page. A push message arrives only when the host (start command or test) hands one in through
 * deliver.
 */
public class PushService {

    static final String APP_DATA = "AV_PUSH_SERVICE_APP_DATA";
    static String defaultChannelId;
    private static Class<? extends Activity> defaultPushCallback;
    private static boolean foregroundMode;
    private static int foregroundId;
    private static Notification foregroundNotification;

    public static void setDefaultChannelId(Context context, String channelId) {
        defaultChannelId = channelId;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        context.getSharedPreferences(APP_DATA, Context.MODE_PRIVATE).edit().putString(channel, cls.getName()).apply();
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    public static void setForegroundMode(boolean enable, int id, Notification notification) {
        foregroundMode = enable;
        foregroundId = id;
        foregroundNotification = notification;
    }

    /**
     * Host hand-in: a push message (the JSON data the server sends) on the given channel.
     */
    public static void deliver(String channel, String message) {
        AndroidNotificationManager.getInstance().processPushMessage(message, channel);
    }

    static String callbackActivity(Context context, String channel) {
        String cls = channel == null ? null
                : context.getSharedPreferences(APP_DATA, Context.MODE_PRIVATE).getString(channel, null);
        if (cls == null && defaultPushCallback != null) {
            cls = defaultPushCallback.getName();
        }
        return cls;
    }
}
