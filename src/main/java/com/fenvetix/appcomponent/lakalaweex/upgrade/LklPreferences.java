/*
 * Key-value store over one private SharedPreferences file. It is created once, on the first
 * getInstance call, from the running Application, so callers need no Context.
 */
package com.fenvetix.appcomponent.lakalaweex.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvetix.appcomponent.lakalaweex.util.AppContext;

public class LklPreferences {

    private static final String FILE_NAME = "lkl_preferences";

    private static LklPreferences instance;

    private final SharedPreferences mPreferences;

    private LklPreferences(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LklPreferences getInstance() {
        if (instance == null) {
            // If no application is running, AppContext.get throws IllegalStateException and
            // nothing is stored, so a later call tries again.
            instance = new LklPreferences(AppContext.get());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a getString that follows on the same
        // instance already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
