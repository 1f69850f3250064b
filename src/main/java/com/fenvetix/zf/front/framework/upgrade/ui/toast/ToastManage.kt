/*
 * Shows toasts through one shared Toast instance and drops quick repeats of the same text. Every
 * overload ends in toast(String, Int), which checks the app context, the text and the timing
 * before showing anything.
 */
package com.fenvetix.zf.front.framework.upgrade.ui.toast

import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.StringRes
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil

/**
 * 用于toast重复弹出时的控制
 */
internal object ToastManage {
    private val context by lazy { AppContextUtil.app }
    private var toast: Toast? = null

    /**
     * 此参数用于记录上一次弹出toast的实际时间
     */
    private var lastTimes = 0L

    /**
     * 记录上次显示的提示内容
     */
    private var lastMessage = ""

    /**
     * 弹出toast
     * @param msgId String资源id
     */
    fun toast(@StringRes msgId: Int) {
        toast(msgId, Toast.LENGTH_SHORT)
    }

    /**
     * 弹出toast
     * @param msg 字符串
     */
    fun toast(msg: String) {
        toast(msg, Toast.LENGTH_SHORT)
    }

    /**
     * 弹出toast
     * @param msgId String资源id
     * @param showTime 时长
     */
    fun toast(@StringRes msgId: Int, showTime: Int) {
        // With no context the text is empty, and the next call ignores it.
        val msg = context?.getString(msgId) ?: ""
        toast(msg, showTime)
    }

    /**
     * 弹出toast
     * @param msg 字符串
     * @param showTime 时长
     */
    fun toast(msg: String, showTime: Int) {
        context?.let { ctx ->
            if (TextUtils.isEmpty(msg)) {
                // An empty message returns here, before the timer or last message are updated.
                return@let
            }
            val now = System.currentTimeMillis()
            val times = now - lastTimes
            // The time is stored even when the toast is then suppressed. A steady stream of the
            // same text 200 ms apart, at 0, 200 and 400 ms, shows only the first one.
            lastTimes = now
            if (lastMessage == msg && times < 300) {
                return@let
            }
            lastMessage = msg
            // Reusing one Toast replaces the text on screen instead of queueing more toasts. The
            // first showTime passed stays the duration for all later toasts.
            if (toast == null) {
                toast = Toast.makeText(ctx, msg, showTime)
                toast?.setText(msg)
            } else {
                toast?.setText(msg)
            }
            toast?.show()
        }
    }
}
