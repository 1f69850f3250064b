package com.fenvetix.shanghutong.packchecklib.utils;

/**
 * 字符串处理类
 */
@SuppressWarnings("unused")
public class StringUtil {
    /**
     * 判断字符串是否为null或空白
     *
     * @param s 字符
     * @return 是否为null或空白
     */
    public static boolean isEmpty(String s) {
        // A string of only whitespace also counts as empty, because it is trimmed before the
        // check.
        return s == null || s.trim().isEmpty();
    }
}
