/*
 * Formats bytes as uppercase hex, two characters per byte; the extension function simply calls
 * bytesToHexString.
 */
package com.fenvetix.zf.front.framework.commons.utils

import java.util.Locale

object HexUtil {

    /**
     * bytes转换成十六进制字符
     */
    fun bytesToHexString(bArray: ByteArray): String {
        val sb = StringBuilder(bArray.size)
        var sTemp: String
        for(element in bArray) {
            // Masking with 0xFF stops sign extension, so byte -1 gives 255 and then "FF", while
            // byte 10 gives "a", which is padded to "0A".
            sTemp = Integer.toHexString(0xFF and element.toInt())
            if (sTemp.length < 2)
                sb.append(0)
            sb.append(sTemp.uppercase(Locale.getDefault()))
        }
        return sb.toString()
    }

    fun ByteArray.toHexString():String{
        return bytesToHexString(this)
    }
}
