/*
 * Turns a pushed message body into in-app updates and a spoken announcement. disposePushContent
 * parses the JSON into a Message and drops it if checkMessage finds it expired. For a message it
 * keeps, it then, in order, hands it to the registered "HomePage" callback, stores it and notifies
 * observers, and finally starts VoiceService with the message's own voiceAlert. An empty body, or
 * any exception while parsing or handling, skips all of that and starts the service with a fixed
 * announcement and no message.
 */
package com.fenvetix.shanghutong.tencent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvetix.shanghutong.activity.WeexHomeActivity
import com.fenvetix.shanghutong.avospush.VoiceService
import com.fenvetix.shanghutong.db.impl.MessageImpl
import com.fenvetix.shanghutong.model.bean.Message
import com.fenvetix.shanghutong.utils.MyObserverManager
import com.fenvetix.shanghutong.utils.WeexObserverManager

import java.text.SimpleDateFormat

object PushMessageManager {
    /**
     * 处理推送消息
     */
    fun disposePushContent(context: Context, content: String) {
        // An empty body still produces an announcement, using the fixed text and a null message.
        if (content.isEmpty()) {
            startVoiceService(context, null, "星付收款成功")
            return
        }

        try {
            val message: Message = JSONObject.parseObject(content, Message::class.java)
            // Expired messages, and ones whose time fields fail to parse, return here silently: no
            // event, no storage and no fallback announcement, unlike the catch below.
            if (!checkMessage(message)) return
            val collectInfo = org.json.JSONObject()
            collectInfo.put("activity_name", "交易推送")
            collectInfo.put("push_channel", "TPUSH")
            collectInfo.put("is_success", true)
            // An exception from any of these three steps lands in the catch, so the fallback
            // announcement can play after the event was already posted or the message stored.
            postEvent(message)
            saveMessage(context, message)
            startVoiceService(context, message, message.voiceAlert)
        } catch (e: Exception) {
            Log.e("PushMessageManager", "disposePushContent failed", e)
            startVoiceService(context, null, "星付收款成功")
        }
    }

    /**
     * 检测消息过期的
     */
    @SuppressLint("SimpleDateFormat")
    private fun checkMessage(message: Message): Boolean {
        // pushTime must be 17 digits, from year to millisecond; a new formatter is built on each
        // call, so no formatter state is shared between calls.
        val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS")
        return try {
            val pushMsgTime = sdf.parse(message.pushTime).time
            // expireTime is read as seconds: "300" becomes 300000 ms, so the message is accepted
            // until five minutes after pushTime. A non-numeric value throws and yields false.
            val expireTime = message.expireTime.toLong() * 1000
            // The bound is inclusive, so a message checked exactly at its expiry instant is still
            // handled.
            System.currentTimeMillis() <= pushMsgTime + expireTime
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 发送事件
     */
    private fun postEvent(message: Message) {
        // Nothing is posted when no callback is registered under "HomePage".
        WeexObserverManager.getInstance().getWeexCallBack("HomePage")?.run {
            val msg = JSON.toJSONString(message)
            this.invokeAndKeepAlive(msg)
        }
    }

    /**
     * 保存消息
     */
    private fun saveMessage(context: Context, message: Message) {
        // Observers get a copy holding only voiceAlert, tradeTime, tradeTypeName and tradeAmount,
        // while the database gets the full message serialized.
        val tmpMsg = copyMessage(message)
        val data = JSON.toJSONString(message)
        MessageImpl.getInstance(context).insertData(data)
        val notifyData = hashMapOf<String, Any>()
        notifyData["pushkey"] = "pushkey"
        notifyData["pushContent"] = tmpMsg
        MyObserverManager.getInstance().doCallBack(WeexHomeActivity::class.java.simpleName, notifyData)
    }

    /**
     * 复制消息
     */
    private fun copyMessage(message: Message): Message {
        return Message().apply {
            this.voiceAlert = message.voiceAlert
            this.tradeTime = message.tradeTime
            this.tradeTypeName = message.tradeTypeName
            this.tradeAmount = message.tradeAmount
        }
    }

    /**
     * 开启语音服务
     */
    private fun startVoiceService(context: Context, msg: Message?, voice: String) {
        Intent(context, VoiceService::class.java).apply {
            this.putExtra("voiceAlert", voice)
            // The nullable cast lets the fallback path pass a null message extra.
            this.putExtra("message", msg as Parcelable?)
            // From API 26, apps must start background services with startForegroundService, and
            // the service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(this)
            } else {
                context.startService(this)
            }
        }
    }
}
