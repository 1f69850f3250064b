// Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), which no registry serves.
// Registration gives the device a token, kept in the app's preferences; a message arrives only
// when the host (start command or test) hands one in through deliverTextMessage, which broadcasts
// it to the app's XGPushBaseReceiver as the SDK would.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";

    /**
     * Answers on the main thread, after the call returns, with the device token.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("tpns", Context.MODE_PRIVATE);
        String stored = sp.getString("token", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", stored).apply();
        }
        final String token = stored;
        if (XGPushConfig.debug) Log.d("XGPushManager", "registerPush token " + token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(token, 0);
            }
        });
    }

    /**
     * Host hand-in: a text message from the push server, sent to the app's receiver.
     */
    public static void deliverTextMessage(Context context, String title, String content, String customContent) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("custom_content", customContent);
        context.sendBroadcast(intent);
    }
}
