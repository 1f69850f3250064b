/*
 * Streams a file in 8 KB chunks through a MessageDigest or a CRC32 and returns the result as
 * lowercase hex, or an empty string on any failure.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * Checksums of the installed package, sent as request headers.
 */
public class NetWorkUtil {

    /**
     * @return 文件的SHA1(小写十六进制), 读取失败时为空串
     */
    public static String getSha1(String path) {
        return getDigest(path, "SHA-1");
    }

    /**
     * @return 文件的摘要(小写十六进制), 文件不存在或读取失败时为空串
     */
    public static String getDigest(String path, String algorithm) {
        try {
            // An unknown algorithm name throws here and is caught below, giving an empty string
            // just as a missing file does.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, printed as "ff".
                // Two digits per byte make a SHA-1 result 40 characters long.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 文件的CRC32(十六进制), 读取失败时为空串
     */
    public static String getCrc32(String path) {
        try {
            CRC32 crc32 = new CRC32();
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    crc32.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // toHexString does not pad, so a checksum of 0x0000abcd comes back as "abcd". Lengths
            // vary up to 8 characters.
            return Long.toHexString(crc32.getValue());
        } catch (Exception e) {
            return "";
        }
    }
}
