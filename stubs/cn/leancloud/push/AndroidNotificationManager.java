// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.leancloud.AVOSCloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * What becomes of a push message: one whose data names an "action" is broadcast with that action
 * to the app's receiver (extras "com.avoscloud.Channel" and "com.avos.avoscloud.Data"); any other
 * is shown as a notification opening the channel's page.
 */
public class AndroidNotificationManager {

    private static final String TAG = "AndroidNotificationManager";
    private static final AndroidNotificationManager instance = new AndroidNotificationManager();
    private final Random random = new Random();

    public static AndroidNotificationManager getInstance() {
        return instance;
    }

    public void porcessMixNotificationArrived(String message, String action) {
        try {
            sendBroadcast(action, new JSONObject(message).optString("_channel", null), message);
        } catch (JSONException e) {
            Log.e(TAG, "not a push message: " + message);
        }
    }

    void processPushMessage(String message, String channel) {
        if (AVOSCloud.isDebugEnable()) Log.d(TAG, "channel " + channel + ": " + message);
        try {
            JSONObject json = new JSONObject(message);
            String action = json.optString("action");
            if (action.length() > 0) {
                sendBroadcast(action, channel, message);
            } else {
                showNotification(json, channel, message);
            }
        } catch (JSONException e) {
            Log.e(TAG, "not a push message: " + message);
        }
    }

    private void sendBroadcast(String action, String channel, String message) {
        Context context = AVOSCloud.getContext();
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra("com.avoscloud.Channel", channel);
        intent.putExtra("com.avos.avoscloud.Data", message);
        context.sendBroadcast(intent);
    }

    private void showNotification(JSONObject json, String channel, String message) {
        Context context = AVOSCloud.getContext();
        String cls = PushService.callbackActivity(context, channel);
        if (cls == null) return;
        Intent intent = new Intent().setClassName(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.avoscloud.Channel", channel);
        intent.putExtra("com.avos.avoscloud.Data", message);
        int id = random.nextInt();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        String title = json.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushService.defaultChannelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(json.optString("alert"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
