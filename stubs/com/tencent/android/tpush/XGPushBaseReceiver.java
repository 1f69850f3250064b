// Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), which no registry serves.
// The app's receiver is declared in the manifest for XGPushManager.ACTION_PUSH_MESSAGE; a
// broadcast text message is handed to onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /**
     * The TPNS receiver also dispatches registration, tag, account, attribute and notification
     * click or show results to the other callbacks, but this stub handles only the push-message
     * action, so onTextMessage is the only one it ever calls.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            XGPushTextMessage message = new XGPushTextMessage();
            message.title = intent.getStringExtra("title");
            message.content = intent.getStringExtra("content");
            message.customContent = intent.getStringExtra("custom_content");
            onTextMessage(context, message);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
