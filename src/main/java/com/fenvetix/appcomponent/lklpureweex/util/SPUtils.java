/*
 * Static wrapper over one private SharedPreferences file that stores strings, booleans and objects
 * serialized as JSON. Other code reads and writes keys here, for example "accessToken" and
 * "localSource". Writes use apply, so reads see a new value at once while the disk write happens
 * in the background.
 */
package com.fenvetix.appcomponent.lklpureweex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * The SDK's key-value store. init must run first (FenvetixWeex.init does it).
 */
public class SPUtils {

    private static final String FILE_NAME = "lkl_pure_weex";

    /**
     * This field is set only by init, and every other method dereferences it without a check.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        // The application context is used so the preferences do not hold on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值, 没有时为空串
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 以JSON保存任意对象(含枚举)
     */
    public static void putData(String key, Object data) {
        putString(key, JSON.toJSONString(data));
    }

    /**
     * @return putData 保存的对象, 没有时为null
     */
    public static <T> T getData(String key, Class<T> clazz) {
        String json = getString(key);
        // An empty stored string counts as absent. Any key that is missing, or that holds ""
        // written by putString, returns null.
        return json.isEmpty() ? null : JSON.parseObject(json, clazz);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
