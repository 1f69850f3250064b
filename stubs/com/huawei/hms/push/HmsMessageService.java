// Stand-in for the Huawei push kit (com.huawei.hms.push), which no registry on hand serves.
// A message arrives only when the host (start command or test) starts the app's service (declared
// in the manifest for ACTION_MESSAGING_EVENT) with the message data in EXTRA_MESSAGE_BODY, as the
// push kit would; the service hands it to onMessageReceived.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_MESSAGE_BODY = "message_body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE_BODY)) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_MESSAGE_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
