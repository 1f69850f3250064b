// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves.
// A notification message arrives only when the host (start command or test) hands one in through
// deliverNotificationArrived, which broadcasts it to the app's receiver (declared in the manifest
// for ACTION_MESSAGE_ARRIVED) as the SDK would.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    private static final String EXTRA_MESSAGE = "mipush_payload";

    /**
     * Host hand-in: a notification message from the push server with the given content.
     */
    public static void deliverNotificationArrived(Context context, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        context.sendBroadcast(new Intent(ACTION_MESSAGE_ARRIVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
