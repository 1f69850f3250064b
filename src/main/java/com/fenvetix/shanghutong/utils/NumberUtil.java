/*
 * Converts money amounts between yuan strings and zero-padded cent strings with BigDecimal,
 * rounding half up.
 */
package com.fenvetix.shanghutong.utils;

import java.math.BigDecimal;

/**
 * 金额在"元"与12位"分"串之间的转换, 如 "12.5" 与 "000000001250"
 */
public class NumberUtil {

    /**
     * 元 -> 12位分, 左补0
     */
    public static String translAmountStr212Str(String amount) {
        // "12.345" becomes 1234.5, rounds to 1235 and is padded to "000000001235"; values longer
        // than twelve digits are not cut.
        long fen = new BigDecimal(amount).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        return String.format("%012d", fen);
    }

    /**
     * 分 -> 元, 保留两位小数; 空串原样返回
     */
    public static String transl2Str2Amount(String fen) {
        if (StringUtils.isEmpty(fen)) {
            return fen;
        }
        return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
