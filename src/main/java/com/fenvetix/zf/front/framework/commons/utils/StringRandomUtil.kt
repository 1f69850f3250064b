/*
 * Builds random strings of ASCII letters and digits with SecureRandom, choosing each position
 * independently.
 */
package com.fenvetix.zf.front.framework.commons.utils

import java.security.SecureRandom

object StringRandomUtil {
    /**
     * 入参：length表示生成字符串的长度
     */
    fun getStringRandom(length: Int): String {
        val stringBuffer = StringBuilder()
        var charOrNum = ""
        val random =  SecureRandom()
        var temp: Int
        // i用作计数
        for (i in 0 until length) {
            // Each position is a digit or a letter with equal odds. A letter is upper case (base
            // 65) or lower case (base 97) plus 0 to 25, and a digit is 0 to 9. A length of 0 or
            // less gives an empty string.
            charOrNum = if (random.nextInt(2) % 2 == 0) "char" else "num"
            if ("char".equals(charOrNum, ignoreCase = true)) { // 字符串
                temp = if (random.nextInt(2) % 2 == 0) 65 else 97 // 取得大写字母还是小写字母
                stringBuffer.append((random.nextInt(26) + temp).toChar())
            } else if ("num".equals(charOrNum, ignoreCase = true)) { // 数字
                stringBuffer.append(random.nextInt(10))
            }
        }
        return stringBuffer.toString()
    }

}
