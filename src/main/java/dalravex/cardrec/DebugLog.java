/*
 * Checks the manager singleton's flag on every call, so logging can be switched while the app
 * runs; both levels write under one tag.
 */
package dalravex.cardrec;

import android.util.Log;

/**
 * Logs only while RecCardManager has logging on.
 */
public class DebugLog {
    private static final String TAG = "dalravex";

    public static void i(String msg) {
        if (RecCardManager.getInstance().isUseLog()) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (RecCardManager.getInstance().isUseLog()) {
            Log.d(TAG, msg);
        }
    }
}
