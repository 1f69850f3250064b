/*
 * Stores and reads typed values in one private preferences file, which getSp opens afresh on each
 * call.
 */
package com.fenvetix.shanghutong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values keep their type (String, Integer, Long, Float, Boolean); any other value is stored as its
 * text.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取, 没有该键时返回 defaultValue
     */
    @SuppressWarnings("unchecked")
    public static <T> T opt(Context context, String key, T defaultValue) {
        // Reads through getAll, so the value comes back in whatever type put stored; the default's
        // type does not steer the read, and a mismatch only fails where the caller uses the
        // result.
        Object value = getSp(context).getAll().get(key);
        return value == null ? defaultValue : (T) value;
    }

    /**
     * 保存, value 为 null 时删除该键
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types fall back to text: a Double 1.5 is stored as the String "1.5" and later
            // read back as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
