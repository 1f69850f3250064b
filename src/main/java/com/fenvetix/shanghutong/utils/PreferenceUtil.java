/*
 * Lazily created singleton wrapping one private preferences file; both instance methods read and
 * write that same file.
 */
package com.fenvetix.shanghutong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvetix.appcomponent.lakalaweex.util.AppContext;

public class PreferenceUtil {

    private static final String FILE_NAME = "sht_preference";

    private static PreferenceUtil instance;

    private final SharedPreferences mPreferences;

    private PreferenceUtil(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the file is opened from
     * AppContext.get() on that first call.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil(AppContext.get());
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
