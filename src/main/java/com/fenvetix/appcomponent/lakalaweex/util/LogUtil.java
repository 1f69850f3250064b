/*
 * Logs under one fixed tag. String.valueOf turns a null message into "null", because
 * android.util.Log rejects a null message.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LakalaWeex";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
