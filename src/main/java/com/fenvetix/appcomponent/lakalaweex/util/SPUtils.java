/*
 * Boolean flags kept in the private "lakalaweex_sp" file, fetched from the running Application on
 * every call. apply writes in the background, while later reads see the value at once.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static final String FILE_NAME = "lakalaweex_sp";

    private static SharedPreferences getSp() {
        return AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
