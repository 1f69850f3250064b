/*
 * Wraps android.util.Log at debug, error, info and warning levels, splitting each message into
 * pieces of at most 3072 characters and prefixing every piece with the file, line and method of a
 * chosen stack frame. Short overloads forward to the same level's form that takes a throwable,
 * which runs partitionMsg and then getLineIndicator for each piece.
 */
package com.fenvetix.zf.front.framework.commons.logger

import android.util.Log

object Logger {
    /**
     * Uses the tag "Logger", and depth defaults to 4, one above the full form's 3, to step past
     * this extra forwarding call.
     */
    fun d(msg: String, adDepth: Int = 0, depth: Int = 4) {
        d("Logger", msg, null, adDepth, depth)
    }

    fun d(tag: String, msg: String, adDepth: Int = 0, depth: Int = 4) {
        d(tag, msg, null, adDepth, depth)
    }

    /**
     * adDepth lets wrapping code add its own frames to depth, and tr is passed with every piece,
     * so a throwable is logged once per piece.
     */
    fun d(tag: String, msg: String, tr: Throwable?, adDepth: Int = 0, depth: Int = 3) {
        var msgTemp: String
        for (i in Logger.partitionMsg(msg)) {
            msgTemp = Logger.getLineIndicator(depth + adDepth) + i
            Log.d(tag, msgTemp, tr)
        }
    }

    fun e(msg: String, adDepth: Int = 0, depth: Int = 4) {
        e("Logger", msg, null, adDepth, depth)
    }

    fun e(tag: String, msg: String, adDepth: Int = 0, depth: Int = 4) {
        e(tag, msg, null, adDepth, depth)
    }

    fun e(tag: String, msg: String, tr: Throwable?, adDepth: Int = 0, depth: Int = 3) {
        var msgTemp: String
        for (i in Logger.partitionMsg(msg)) {
            msgTemp = Logger.getLineIndicator(depth + adDepth) + i
            Log.e(tag, msgTemp, tr)
        }
    }

    fun i(msg: String, adDepth: Int = 0, depth: Int = 4) {
        i("Logger", msg, null, adDepth, depth)
    }

    fun i(tag: String, msg: String, adDepth: Int = 0, depth: Int = 4) {
        i(tag, msg, null, adDepth, depth)
    }

    fun i(tag: String, msg: String, tr: Throwable?, adDepth: Int = 0, depth: Int = 3) {
        var msgTemp: String
        for (i in Logger.partitionMsg(msg)) {
            msgTemp = Logger.getLineIndicator(depth + adDepth) + i
            Log.i(tag, msgTemp, tr)
        }
    }

    fun w(msg: String, adDepth: Int = 0, depth: Int = 4) {
        w("Logger", msg, null, adDepth, depth)
    }

    fun w(tag: String, msg: String, adDepth: Int = 0, depth: Int = 4) {
        w(tag, msg, null, adDepth, depth)
    }

    fun w(tag: String, msg: String, tr: Throwable?, adDepth: Int = 0, depth: Int = 3) {
        var msgTemp: String
        for (i in Logger.partitionMsg(msg)) {
            msgTemp = Logger.getLineIndicator(depth + adDepth) + i
            Log.w(tag, msgTemp, tr)
        }
    }

    private fun partitionMsg(msg: String): List<String> {
        val logContentList = ArrayList<String>()
        var currentIndex = 0
        //最多显示多少字符
        val maxLength = 3072
        val exceedSize = msg.length
        var logContent: String
        while (currentIndex < exceedSize) {
            // The last piece takes the rest: 7000 characters give 3072, 3072 and 856, and an empty
            // message gives no pieces, so nothing is logged.
            if (exceedSize <= currentIndex + maxLength) {
                logContent = msg.substring(currentIndex)
            } else {
                logContent = msg.substring(currentIndex, currentIndex + maxLength)
            }
            currentIndex += maxLength
            logContentList.add(logContent)
        }
        return logContentList

    }

    private fun getLineIndicator(depth: Int): String {
        // Index 0 is this method's own frame, so depth counts callers above it; it must stay below
        // the stack's length or the access throws.
        val ste = Exception().stackTrace[depth]
        return "(${ste.fileName}:${ste.lineNumber}).${ste.methodName}:"
    }
}
