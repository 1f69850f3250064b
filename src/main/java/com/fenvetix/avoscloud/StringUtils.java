package com.fenvetix.avoscloud;

public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlankString(String str) {
        return str == null || str.trim().length() == 0;
    }
}
