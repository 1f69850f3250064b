/*
 * Small string helpers: template formatting, null-tolerant equality and the display text of trade
 * status codes.
 */
package com.fenvetix.shanghutong.utils;

public class StringUtil {

    /**
     * 按模板格式化, 如 formatString("%1$s元", "12.00")
     */
    public static String formatString(String format, Object... args) {
        return String.format(format, args);
    }

    public static boolean isSame(String a, String b) {
        // Two nulls count as equal; a null and any string do not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 消息中交易状态码对应的文字, 未知的状态码原样返回
     */
    public static String getMsgTradeStatus(String status) {
        if ("0".equals(status)) {
            return "交易成功";
        } else if ("1".equals(status)) {
            return "交易失败";
        } else if ("2".equals(status)) {
            return "交易处理中";
        }
        // A null status gives an empty string.
        return status == null ? "" : status;
    }
}
