/*
 * Delegates byte-to-hex conversion to the framework HexUtil singleton, passing input and output
 * unchanged.
 */
package com.fenvetix.shanghutong.packchecklib.utils;

public class HexUtil {

    /**
     * @return 大写十六进制串, 每字节两位
     */
    public static String bytesToHexString(byte[] bArray) {
        return com.fenvetix.zf.front.framework.commons.utils.HexUtil.INSTANCE.bytesToHexString(bArray);
    }
}
