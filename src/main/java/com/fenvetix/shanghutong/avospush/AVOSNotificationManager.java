/*
 * Builds and posts system notifications through one lazily created instance bound to the
 * application context. At construction it reads the cached notification icon and the
 * channel-to-class entries from the AV_PUSH_SERVICE_APP_DATA preferences. processGcmMessage takes
 * sound and text from the JSON message and posts a notification with a random id that opens the
 * given intent. sendSwitchBgNotice posts a fixed-id notification that sends a broadcast, and
 * cancelNotification removes it. sendAvosBgNotice switches the LeanCloud push service into
 * foreground mode. The manager field is set only by sendSwitchBgNotice, so cancelNotification does
 * nothing before that call.
 */
package com.fenvetix.shanghutong.avospush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.leancloud.push.PushService;

import com.alibaba.fastjson.JSON;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AVOSNotificationManager {

    /**
     * Application context passed in by getInstance and held for the instance's lifetime.
     */
    private final Context context;
    /**
     * Starts as the app icon and may be replaced by the cached _notification_icon value. It is the
     * small icon for every notification here except the one in sendAvosBgNotice.
     */
    private int notificationIcon;
    /**
     * Static, so all calls draw ids from one generator; nextInt can return any int, including
     * negative ones.
     */
    private static final Random random = new Random();
    /**
     * Channel name mapped to a class name, filled from the preference cache at construction.
     */
    private final ConcurrentHashMap<String, String> defaultPushCallback = new ConcurrentHashMap();
    private static AVOSNotificationManager notificationManager;
    /**
     * Channel id shared by sendNotification and sendSwitchBgNotice on API 26 and later.
     */
    private String CHANNEL_ID="channel_id";
    private String CHANNEL_NAME="channel_name";
    /**
     * Assigned only in sendSwitchBgNotice and read by cancelNotification; sendNotification uses
     * its own local manager instead.
     */
    private NotificationManager manager=null;
    private AVOSNotificationManager(Context context) {
        this.context = context;
        notificationIcon = context.getApplicationInfo().icon;
        readDataFromCache();
    }

    /**
     * synchronized so that concurrent first calls create a single instance;
     * ClientApplication.getInstance() must already return the application.
     */
    public static synchronized AVOSNotificationManager getInstance() {
        if (notificationManager == null) {
            notificationManager = new AVOSNotificationManager(ClientApplication.getInstance());
        }
        return notificationManager;
    }

     /**
      * msg is the raw JSON payload and intent is the activity intent that the notification opens
      * when tapped.
      */
     void processGcmMessage(String msg, Intent intent) {
         sendNotification(msg, intent);
    }

    /**
     * Every entry except _notification_icon is stored as channel to String.valueOf(value). The
     * icon entry must be a numeric string, so "2131230720" becomes that resource id. A non-numeric
     * or non-String value is only logged and the app icon is kept.
     */
    private void readDataFromCache() {
        SharedPreferences appData =context.getSharedPreferences("AV_PUSH_SERVICE_APP_DATA", Context.MODE_PRIVATE);
        Iterator iterator = appData.getAll().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry itemObj = (Map.Entry)iterator.next();
            String channel = (String)itemObj.getKey();
            if (channel.equals("_notification_icon")) {
                try {
                    this.notificationIcon = Integer.valueOf((String)itemObj.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String cls = String.valueOf(itemObj.getValue());
                this.defaultPushCallback.put(channel, cls);
            }
        }

    }

    private int getNotificationIcon() {
        return this.notificationIcon;
    }

    /**
     * Each call uses a new random id, so notifications normally stack rather than replace each
     * other. The same id is the PendingIntent request code, which keeps each PendingIntent
     * distinct.
     */
    private void sendNotification(String msg, Intent resultIntent) {
        int notificationId = random.nextInt();
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");

        // FLAG_IMMUTABLE stops the receiver of the PendingIntent from changing or filling in the
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        // Both values come from the top-level key first, then from the nested "data" object; a
        // message that is not valid JSON makes fastjson throw here.
        String  sound = this.getSound(msg);
        String text = this.getText(msg);
        Notification notification = null;

        // API 26 and later need a channel; creating one whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
            builder.setChannelId(CHANNEL_ID);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            // Content text is a fixed prefix string followed by the alert text, or just the prefix
            // when no text was found.
            builder.setContentText(context.getResources().getString(R.string.notice_title_tip)
                    + (text != null ? text : ""));
            builder.setSmallIcon(getNotificationIcon());
            notification = builder.build();

        }else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(context.getResources().getString(R.string.notice_title_tip)
                            + (text != null ? text : ""));
            notification = mBuilder.build();

        }

        if(sound != null && sound.trim().length() > 0) {
            notification.sound = Uri.parse("android.resource://" + sound);
        }
        manager.notify(notificationId, notification);
    }

    /**
     * Uses id 1, so repeated calls replace a single notification that cancelNotification can
     * remove. Tapping sends the BringToFront broadcast instead of opening an activity.
     * FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 1 before the new
     * one is made.
     */
    public void sendSwitchBgNotice() {

        manager = (NotificationManager) context.getSystemService("notification");
        Intent intent = new Intent("neal.push.test.action.BringToFront");
        int notificationId=1;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This builder has no channel at first; the channel is attached only on API 26 and later,
        // just below.
        NotificationCompat.Builder mBuilder = new NotificationCompat
                .Builder(context)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(contentIntent)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.common_task_back_gd));

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(CHANNEL_ID);
        }
        notification = mBuilder.build();
        manager.notify(notificationId, notification);
    }

    /**
     * Sets LeanCloud's default channel to "10000018", the same id PushManager.initPush sets. It
     * then passes an ongoing, silent, high-priority notification and id 101 to
     * PushService.setForegroundMode.
     */
    public void sendAvosBgNotice(){
        String foreground_channel_id = "10000018";
        PushService.setDefaultChannelId(context, foreground_channel_id);
        Notification notification = new NotificationCompat.Builder(context, foreground_channel_id)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.sht_launcher)
                .setContentTitle(context.getResources().getString(R.string.common_task_back_gd)).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE).setSound(null).build();

        // 通过设置前台服务的方式进行互动
        PushService.setForegroundMode(true, 101, notification);
    }

    /**
     * Removes only the id-1 notification from sendSwitchBgNotice, and only after that method has
     * set manager.
     */
    public void cancelNotification(){
        if(manager !=null) manager.cancel(1);
    }

    private String getSound(String message) {
        return this.getValue(message, "sound");
    }

    /**
     * Looks up the top-level key first. A missing or blank value falls back to the same key inside
     * the "data" object, so {"data":{"sound":"x"}} gives "x". The result is null when neither has
     * it. A "data" value that is not an object throws ClassCastException.
     */
    private String getValue(String message, String key) {
        String title = this.getJSONValue(message, key);
        if(title != null && title.trim().length() > 0) {
            return title;
        } else {
            Map jsonObj = (Map)JSON.parseObject(message, HashMap.class);
            if(jsonObj != null && !jsonObj.isEmpty()) {
                Map data = (Map)jsonObj.get("data");
                if(data != null && !data.isEmpty()) {
                    Object obj = data.get(key);
                    return obj != null?obj.toString():null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the package's label, or "Notification" when the package info lookup fails.
     */
    private String getApplicationName() {
        PackageManager packageManager = this.context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }

        return (String)(applicationInfo != null?packageManager.getApplicationLabel(applicationInfo):"Notification");
    }

    /**
     * Same pattern as getValue with different keys: top-level "alert", else data.message. So
     * {"alert":" ","data":{"message":"paid"}} gives "paid", because a blank alert counts as
     * missing.
     */
    private String getText(String message) {
        String text = this.getJSONValue(message, "alert");
        if(text != null && text.trim().length() > 0) {
            return text;
        } else {
            Map jsonObj = (Map) JSON.parseObject(message, HashMap.class);
            if(jsonObj != null && !jsonObj.isEmpty()) {
                Map data = (Map)jsonObj.get("data");
                if(data != null && !data.isEmpty()) {
                    Object obj = data.get("message");
                    return obj != null?obj.toString():null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Parses the whole message on each call. A null or empty object gives null, and non-string
     * values come back through toString, so 3 becomes "3".
     */
    private String getJSONValue(String message, String key) {
        Map jsonObj = (Map)JSON.parseObject(message, HashMap.class);
        if(jsonObj != null && !jsonObj.isEmpty()) {
            Object obj = jsonObj.get(key);
            return obj != null?obj.toString():null;
        } else {
            return null;
        }
    }
}
