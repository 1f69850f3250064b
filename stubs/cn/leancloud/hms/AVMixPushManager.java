// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud.hms;

import android.app.Activity;
import android.content.Context;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;

/**
 * Huawei push through LeanCloud: push can be turned on once the app has registered for it and
 * connected the push kit to an activity.
 */
public class AVMixPushManager {

    private static boolean hmsRegistered;
    private static boolean hmsConnected;

    public static void registerHMSPush(Context context, String profile) {
        hmsRegistered = true;
    }

    public static void connectHMS(Activity activity) {
        hmsConnected = activity != null;
    }

    public static void turnOnHMSPush(Context context, AVCallback<Void> callback) {
        if (callback == null) return;
        callback.internalDone(null, hmsRegistered && hmsConnected ? null : new AVException("HMS push is not registered or not connected"));
    }
}
