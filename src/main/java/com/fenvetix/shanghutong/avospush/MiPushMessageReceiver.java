/*
 * Receives push broadcasts that carry a LeanCloud data extra. It builds the Message the same way
 * MessageIntentService does and overlays top-level action, alert, badge, id and sound. It then
 * delegates to MessageIntentService's postEvent and saveMessage. Unlike that class, it returns
 * quietly when the payload or its title is missing, and it starts no voice announcement.
 */
package com.fenvetix.shanghutong.avospush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.shanghutong.model.bean.Message;
import com.fenvetix.shanghutong.utils.LogUtils;

public class MiPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "MiPushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("com.avoscloud.Channel");
        String stringData = intent.getStringExtra("com.avos.avoscloud.Data");
        LogUtils.e("stringData = " + stringData);
        // fastjson returns null for a null or empty string, which the next check catches;
        // malformed JSON throws out of onReceive uncaught.
        JSONObject json = JSONObject.parseObject(stringData);
        if (json == null) return;
        // Same guard for the nested title JSON, so a missing title ends processing with nothing
        // saved.
        Message message = JSONObject.parseObject(json.getString("title"), Message.class);
        if (message == null) return;
        if (json.containsKey("action")) message.setAction(json.getString("action"));
        if (json.containsKey("alert")) message.setAlert(json.getString("alert"));
        if (json.containsKey("badge")) message.setBadge(json.getString("badge"));
        if (json.containsKey("id")) message.setId(json.getString("id"));
        if (json.containsKey("sound")) message.setSound(json.getString("sound"));

        postEvent(message);
        saveMessage(context, message);

    }

    private void postEvent(Message message) {
        MessageIntentService.postEvent(message);
    }

    private void saveMessage(Context context, Message message) {
        MessageIntentService.saveMessage(context, message);
    }

    /**
     * Copies voice text, trade time, type name and amount into a new Message; other fields stay
     * unset.
     */
    private Message copyMessage(Message message) {
        Message tmpMsg = new Message();
        tmpMsg.setVoiceAlert(message.getVoiceAlert());
        tmpMsg.setTradeTime(message.getTradeTime());
        tmpMsg.setTradeTypeName(message.getTradeTypeName());
        tmpMsg.setTradeAmount(message.getTradeAmount());
        tmpMsg.setTradeTime(message.getTradeTime());
        return tmpMsg;
    }

}
