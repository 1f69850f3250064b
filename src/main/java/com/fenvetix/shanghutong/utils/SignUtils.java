/*
 * Builds request signatures in three steps: it joins the fields in a fixed order, takes the
 * lowercase hex MD5 of that string, and passes the result through CommonEncrypt.loginEncrypt.
 * Reordering or adding fields changes every signature produced. Only getTradeStr turns a hashing
 * failure into an empty string; the other builders pass null on to loginEncrypt.
 */
package com.fenvetix.shanghutong.utils;

import com.fenvetix.platform.common.CommonEncrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class SignUtils {
    /**
     * 生成登录sign
     */
    public static String getSignStr(String sNo, String termNo, String amount) {
        String md5 = null;
        try {
            // String.concat throws NullPointerException on a null argument, so all three values
            // must be non-null. If hashing fails, md5 stays null and null is what reaches
            // loginEncrypt.
            String signNonEncrp = md5(sNo.concat(termNo).concat(amount));
            md5 = signNonEncrp;
        } catch (Md5EncodingException e) {
            e.printStackTrace();
        }
        return CommonEncrypt.loginEncrypt(md5);
    }

    /**
     * 生成交易 sign，失败时返回空串
     */
    public static String getTradeStr(String shopNo, String termId,
                                     String sNo, String oriDate, String amount) {
        try {
            // Unlike the concat-based builders, + turns a null field into the text "null" instead
            // of throwing.
            String signNonEncrp = md5(shopNo + termId + sNo + oriDate + amount);
            return CommonEncrypt.loginEncrypt(signNonEncrp);
        } catch (Md5EncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 生成订单状态sign
     */
    public static String getOrderStatus(String shopNo, String termId, String tradeNo) {
        // Same pattern as getSignStr: all arguments must be non-null, and a hashing failure passes
        // null on to loginEncrypt.
        String str = shopNo.concat(termId).concat(tradeNo);
        String md5 = null;
        try {
            String signNonEncrp = md5(str);
            md5 = signNonEncrp;
        } catch (Md5EncodingException e) {
            e.printStackTrace();
        }
        return CommonEncrypt.loginEncrypt(md5);
    }

    /**
     * 生成记消费sign
     */
    public static String getCosStr(String shopNo, String termId, String payCode, String amount) {
        // Field order is shopNo, termId, payCode, amount; the same null rules apply as in
        // getSignStr.
        String str = shopNo.concat(termId).concat(payCode).concat(amount);
        String md5 = null;
        try {
            String signNonEncrp = md5(str);
            md5 = signNonEncrp;
        } catch (Md5EncodingException e) {
            e.printStackTrace();
        }
        return CommonEncrypt.loginEncrypt(md5);
    }

    /**
     * 生成MD5加密串
     *
     * @param data 原数据
     * @return MD5
     * @throws Md5EncodingException 失败
     */
    public static String md5(String data) throws Md5EncodingException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes(Charset.forName("UTF-8")));
            byte[] md5Bytes = digest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // OR-ing in 0x100 forces three hex digits, and substring(1, 3) keeps the last two,
                // which keeps leading zeros. For example, byte 0x0A becomes 0x10A, then "10a",
                // then "0a"; byte -1 becomes 0x1FF, then "1ff", then "ff". Sixteen bytes yield 32
                // characters.
                int val = ((int) md5Bytes[i]) & 0xFF | 0x100;
                hexValue.append(Integer.toHexString(val).substring(1, 3));
            }
            return hexValue.toString();
        } catch (Exception e) {
            // Any failure surfaces as this exception, including the NullPointerException from a
            // null data string; the original cause is not attached.
            throw new Md5EncodingException("Cannot generate MD5 hash string.");
        }
    }

    public static class Md5EncodingException extends Exception {
        public Md5EncodingException() {
            super();
        }

        public Md5EncodingException(String message) {
            super(message);
        }
    }
}
