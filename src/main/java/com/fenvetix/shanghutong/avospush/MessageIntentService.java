/*
 * Handles push broadcasts for the trade action and drives voice announcement. For that action it
 * parses the JSON data extra and builds a Message from the nested "title" JSON, then overlays
 * top-level fields. It sends the Message to the Weex HomePage callback, stores it, and starts
 * VoiceService with its voice text. Any other action, or any exception during these steps, still
 * starts VoiceService, with a fixed fallback text and no message. postEvent and saveMessage are
 * static and shared with MiPushMessageReceiver.
 */
package com.fenvetix.shanghutong.avospush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.db.impl.MessageImpl;
import com.fenvetix.shanghutong.model.bean.Message;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.MyObserverManager;
import com.fenvetix.shanghutong.utils.WeexObserverManager;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class MessageIntentService extends BroadcastReceiver {

    private static final String TAG = "MessageIntentService";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"=============MessageIntentService========");
        intent.getStringExtra("com.avoscloud.Channel");
        try {

            // Only this action is parsed; any other action goes straight to the fallback
            // announcement.
            if ("com.fenvetix.qcode.action".equals(intent.getAction())) {
                String stringData = intent.getStringExtra("com.avos.avoscloud.Data");
                intent.getStringExtra("com.avoscloud.Channel");
                LogUtils.e("==========stringData = " + stringData);
                JSONObject json = JSONObject.parseObject(stringData);
                // "title" holds a JSON string for the Message itself. A payload without a usable
                // title ends in a NullPointerException in a later step, which the catch turns into
                // the fallback announcement.
                Message message = JSONObject.parseObject(json.getString("title"), Message.class);
                // Top-level fields override any fields of the same name parsed from title.
                if (json.containsKey("action"))  message.setAction(json.getString("action"));
                if (json.containsKey("alert"))   message.setAlert(json.getString("alert"));
                if (json.containsKey("badge"))   message.setBadge(json.getString("badge"));
                if (json.containsKey("id"))      message.setId(json.getString("id"));
                if (json.containsKey("sound"))   message.setSound(json.getString("sound"));

                org.json.JSONObject collectInfo = new org.json.JSONObject();
                collectInfo.put("activity_name", "交易推送");
                collectInfo.put("push_channel", "AVOS");
                collectInfo.put("is_success", true);

                // The steps run in order: notify the Weex page, store, then announce. An exception
                // in an earlier step skips the later ones and triggers the fallback announcement
                // instead.
                postEvent(message);
                saveMessage(context, message);
                startVoiceService(context, message, message.getVoiceAlert());
            } else {
                //容错处理
                startVoiceService(context, null, "拉卡拉收款成功");
                Log.d(TAG, "=============消息格式错误========");
            }
        }catch (Exception e){
            // The fallback text is still announced on failure, with a null Message extra.
            startVoiceService(context, null, "拉卡拉收款成功");
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * putExtra needs Message to be Parcelable or Serializable. On API 26 and later,
     * startForegroundService requires VoiceService to call startForeground soon after it starts.
     */
    private void startVoiceService(Context context, Message msg, String voice) {
        Intent voiceService = new Intent(context, VoiceService.class);
        voiceService.putExtra("voiceAlert", voice);
        voiceService.putExtra("message", msg);
        //语音自动播报服务放到前台服务优先运行
        if(Build.VERSION.SDK_INT >=26){
            context.startForegroundService(voiceService);
        }else {
            context.startService(voiceService);
        }

    }

    /**
     * Does nothing when no callback is registered under "HomePage"; invokeAndKeepAlive keeps the
     * callback usable for later messages.
     */
    static void postEvent(Message message){
        JSCallback weexCallback = WeexObserverManager.getInstance().getWeexCallBack("HomePage");
        if (weexCallback != null) {
            String data = JSON.toJSONString(message);
            weexCallback.invokeAndKeepAlive(data);
        }
    }
    /**
     * Stores the full message as JSON in the database. Observers registered under
     * WeexHomeActivity's simple name receive only a reduced copy (voice text, trade time, type
     * name, amount) under the fixed key "pushkey".
     */
    static void saveMessage(Context context,Message message){
        Message copyMsg=copyMessage(message);
        String strMsg=JSON.toJSONString(message);
        MessageImpl.getInstance(context).insertData(strMsg);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pushkey", "pushkey");
        map.put("pushContent", copyMsg);
        MyObserverManager.getInstance().doCallBack(WeexHomeActivity.class.getSimpleName(), map);
    }
    private static Message copyMessage(Message message){
        Message tmpMsg=new Message();
        tmpMsg.setVoiceAlert(message.getVoiceAlert());
        tmpMsg.setTradeTime(message.getTradeTime());
        tmpMsg.setTradeTypeName(message.getTradeTypeName());
        tmpMsg.setTradeAmount(message.getTradeAmount());
        return tmpMsg;
    }

}
