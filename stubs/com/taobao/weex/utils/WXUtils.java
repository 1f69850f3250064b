/*
 * Stand-in for the Weex engine's value helper (com.taobao.weex.utils.WXUtils).
 */
package com.taobao.weex.utils;

public class WXUtils {

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value instanceof Boolean) return (Boolean) value;
        if ("true".equals(value) || "false".equals(value)) return Boolean.valueOf((String) value);
        return df;
    }

    public static String getString(Object value, String df) {
        return value == null ? df : value.toString();
    }
}
