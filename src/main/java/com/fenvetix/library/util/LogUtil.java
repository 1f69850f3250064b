/*
 * Logs under one shared tag; String.valueOf makes a null message appear as the text null.
 */
package com.fenvetix.library.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "FenvetixLibrary";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
