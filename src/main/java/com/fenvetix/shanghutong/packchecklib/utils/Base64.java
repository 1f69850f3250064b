/*
 * Thin pass-through to android.util.Base64: both methods forward their input and flags unchanged
 * and return its result.
 */
package com.fenvetix.shanghutong.packchecklib.utils;

/**
 * Base64编解码, flags 同 android.util.Base64 (2 即 NO_WRAP)
 */
public class Base64 {

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
