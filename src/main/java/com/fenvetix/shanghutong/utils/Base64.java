/*
 * Android Base64 wrapper that returns the encoded bytes rather than a String.
 */
package com.fenvetix.shanghutong.utils;

public class Base64 {

    /**
     * @return 不换行的Base64编码
     */
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
