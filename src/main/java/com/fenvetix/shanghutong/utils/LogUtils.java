/*
 * Sends messages to android.util.Log under one fixed tag.
 */
package com.fenvetix.shanghutong.utils;

import android.util.Log;

/**
 * 日志统一管理类
 */
public class LogUtils {

    private static final String TAG = "shanghutong";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null, which Log.d would otherwise
        // reject.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
