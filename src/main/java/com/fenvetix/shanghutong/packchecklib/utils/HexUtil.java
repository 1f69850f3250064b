package com.fenvetix.shanghutong.packchecklib.utils;

/**
 * 十六进制工具，同框架HexUtil（大写）
 */
public class HexUtil {

    public static String bytesToHexString(byte[] bArray) {
        return com.fenvetix.zf.front.framework.commons.utils.HexUtil.INSTANCE.bytesToHexString(bArray);
    }
}
