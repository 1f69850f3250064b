/*
 * Converts amount text to numbers and to two-decimal display strings.
 */
package com.fenvetix.shanghutong.utils;

import java.math.BigDecimal;

public class AmountUtils {

    /**
     * @return 金额的float值, 空或非数字时为0
     */
    public static float toFloat(String amount) {
        // Null or non-numeric input throws inside the try and yields 0, so " 12.5 " gives 12.5 but
        // "1,000" gives 0.
        try {
            return Float.parseFloat(amount.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 格式化为两位小数且不带千分位逗号, 如 "1,234.5" -> "1234.50"; 非数字原样返回
     */
    public static String formatAmountNotComma(String amount) {
        if (StringUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            // With HALF_UP rounding, "2.345" becomes "2.35", and toPlainString keeps large values
            // out of exponent notation.
            return new BigDecimal(amount.replace(",", "").trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
