/*
 * Keeps a foreground service alive that speaks announcement text through one shared VoiceManager.
 * onCreate registers the notification channel and goes foreground. Each start command reads the
 * "voiceAlert" text and a "message" parcelable from the intent, then either speaks the text at
 * once or, if no engine exists yet, starts the engine and leaves the text pending in speakVoice.
 * Pending text is spoken when the handler later receives FINISH. speak only plays audio unless the
 * stored "NoticeSetting" JSON turns voice off.
 */
package com.fenvetix.shanghutong.avospush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.baidu.tts.MainHandlerConstant;
import com.fenvetix.shanghutong.baidu.tts.VoiceManager;
import com.fenvetix.shanghutong.common.BaseHandler;
import com.fenvetix.shanghutong.db.impl.DataManagerImpl;
import com.fenvetix.shanghutong.model.bean.Message;

import java.util.HashMap;
import java.util.Map;

public class VoiceService extends Service implements BaseHandler.HandleCallBack {

    public final static String DEFAULT_SERVICE_CHANNEL_ID = "LKLVoiceService";
    private static final String TAG = "VoiceService";
    /**
     * Static and volatile so the double-checked creation in initAudio publishes one fully built
     * engine across service instances; onDestroy releases it and resets it to null.
     */
    private static volatile VoiceManager voiceManager = null;
    private boolean initVoice = false; //播报是否初始化完成
    /**
     * Holds text waiting to be spoken; cleared to "" right after each speak call so the same text
     * is not repeated.
     */
    private String speakVoice = "";
    protected BaseHandler mHandler;
    private Notification noticeVoice;

    private String title = "商户通语音播报正在为您服务";
    private String msg = "不漏单，不逃单";


    private Message message;

    private boolean isRunning;
    private int count;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "===========VoiceService=====onCreate" + Thread.currentThread());
        // The handler calls back into handleMessage and is handed to the engine in initAudio,
        // which is how FINISH reaches this service.
        mHandler = new BaseHandler(this);

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist only from API 26; low importance keeps the ongoing
        // notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(DEFAULT_SERVICE_CHANNEL_ID, "fenvetix", NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        noticeVoice = getNotification();
        // Id 101 is reused in onStartCommand, so each start replaces this notification rather than
        // adding another.
        startForeground(101, noticeVoice);
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext())
                .setSmallIcon(R.mipmap.sht_launcher)
                .setContentTitle(title)
                .setContentText(msg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DEFAULT_SERVICE_CHANNEL_ID);
        }
        Notification notification = builder.build();

        return notification;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "===========VoiceService=====onStartCommand");
        if (intent != null) {
            // Overwrites any pending text on every start; a missing extra yields null, which the
            // TextUtils.isEmpty checks treat as nothing to say.
            speakVoice = intent.getStringExtra("voiceAlert");
            message = intent.getParcelableExtra("message");
            // The rebuilt notification below shows the latest announcement as its content text.
            msg = speakVoice;
        }

        // Three cases: engine ready with text speaks now; engine missing starts it and keeps the
        // text for FINISH; engine ready with empty text does nothing.
        if (voiceManager != null && !TextUtils.isEmpty(speakVoice)) {
            speak();
            speakVoice = "";
        } else if (voiceManager == null) {
            initAudio();
        }

        noticeVoice = getNotification();
        startForeground(101, noticeVoice);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "5s onDestroy");
        Toast.makeText(this, "this service destroy", 1000).show();
        // Nulling the static reference makes the next onStartCommand build a new engine through
        // initAudio.
        if (voiceManager != null) {
            voiceManager.release();
            voiceManager = null;
        }
        stopForeground(true);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        Log.d(TAG, "===========VoiceService=====handleMessage" + msg.what + "=====" + speakVoice);
        switch (msg.what) {
            // On FINISH (value 3) any text queued before the engine existed is spoken once, then
            // cleared.
            case MainHandlerConstant.FINISH:
                if (voiceManager != null && !TextUtils.isEmpty(speakVoice)) {
                    speak();
                    speakVoice = "";
                }
                break;
        }
    }

    private void initAudio() {
        if (voiceManager == null) {
            // The second null check inside the lock stops two threads that both passed the outer
            // check from each creating an engine.
            synchronized (VoiceService.class) { //加Synchronized锁防止初始化合成对象创建多个对象
                if (voiceManager == null) {
                    voiceManager = new VoiceManager();
                    voiceManager.initialTts(this.getApplicationContext(), mHandler);
                }
            }
        }
    }


    /**
     * Returns the top-level "alert" value if it is non-blank, else data.message; for
     * {"data":{"message":"x"}} the result is "x", and null when neither exists.
     */
    private String getText(String text1) {

        String text = getJSONValue(text1, "alert");
        if (text != null && text.trim().length() > 0) {
            return text;
        }
        Map<String, Object> map = JSON.parseObject(text1, HashMap.class);
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Assumes "data" is a JSON object; any other type would make this cast throw
        // ClassCastException.
        Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
        if (dataMap == null || dataMap.isEmpty()) {
            return null;
        }
        Object messageObj = dataMap.get("message");
        return messageObj == null ? null : messageObj.toString();
    }

    private String getJSONValue(String text, String key) {
        Map<String, Object> map = JSON.parseObject(text, HashMap.class);
        if (map == null || map.isEmpty()) {
            return null;
        }
        Object messageObj = map.get(key);
        // toString turns non-string values such as numbers into text.
        return messageObj == null ? null : messageObj.toString();
    }

    private void speak() {

        String noticeSetting = DataManagerImpl.getInstance(this).queryData("NoticeSetting");
        JSONObject jsonObject = JSONObject.parseObject(noticeSetting);
        // Only an explicit false voiceStatus mutes speech; a missing setting, a null parse result
        // or an absent key all fall through to speaking.
        if (jsonObject == null
                || !jsonObject.containsKey("voiceStatus")
                || jsonObject.getBoolean("voiceStatus")) {
            voiceManager.speak(speakVoice);
        }
    }
}
