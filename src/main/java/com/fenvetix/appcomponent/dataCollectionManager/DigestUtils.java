/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * @return 32位小写十六进制MD5, source为null时返回null
     */
    public static String md5(String source) {
        if (source == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns negative bytes into 0 to 255 so each one prints as
                // exactly two digits. Byte -1 becomes "ff" and byte 5 becomes "05".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
