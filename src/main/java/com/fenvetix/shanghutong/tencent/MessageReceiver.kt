package com.fenvetix.shanghutong.tencent

import android.content.Context

import com.fenvetix.zf.front.framework.commons.logger.Logger
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

import org.json.JSONObject

private const val TAG = "MessageReceiver"

/**
 * Receiver for push callbacks. Every result callback only logs its name, and error codes are not
 * inspected.
 */
class MessageReceiver : XGPushBaseReceiver() {
    /**
     * 客户端注册信鸽服务器回调接口
     *
     * @param context 上下文
     * @param error 错误码
     * @param xgPushRegisterResult 注册结果
     */
    override fun onRegisterResult(context: Context?, error: Int, xgPushRegisterResult: XGPushRegisterResult?) {
        // Only the callback name is logged. The device token is captured by the registerPush
        // callback in TencentTpnsManage, not here.
        Logger.d(TAG, "onRegisterResult")
    }

    /**
     * 客户端反注册信鸽服务器回调接口
     *
     * @param context 上下文
     * @param error 错误码
     */
    override fun onUnregisterResult(context: Context?, error: Int) {
        Logger.d(TAG, "onUnregisterResult")
    }

    /**
     * 客户端设置标签回调接口
     *
     * @param context 上下文
     * @param error 错误码
     * @param s 标签
     */
    override fun onSetTagResult(context: Context?, error: Int, s: String?) {
        Logger.d(TAG, "onSetTagResult")
    }

    /**
     * 客户端删除标签回调接口
     *
     * @param context 上下文
     * @param error 错误码
     * @param s 标签
     */
    override fun onDeleteTagResult(context: Context?, error: Int, s: String?) {
        Logger.d(TAG, "onDeleteTagResult")
    }

    /**
     * 客户端设置账号回调接口
     *
     * @param context 上下文
     * @param error 错误码
     * @param s 账号
     */
    override fun onSetAccountResult(context: Context?, error: Int, s: String?) {
        Logger.d(TAG, "onSetAccountResult")
    }

    /**
     * 客户端删除账号回调接口
     *
     * @param context 上下文
     * @param error 错误码
     * @param s 账号
     */
    override fun onDeleteAccountResult(context: Context?, error: Int, s: String?) {
        Logger.d(TAG, "onDeleteAccountResult")
    }

    /**
     * 客户端设置属性回调接口
     *
     * @param context 上下文
     * @param error 错误码
     * @param s 属性
     */
    override fun onSetAttributeResult(context: Context?, error: Int, s: String?) {
        Logger.d(TAG, "onSetAttributeResult")
    }

    override fun onQueryTagsResult(context: Context?, p1: Int, p2: String?, p3: String?) {
        Logger.d(TAG, "onQueryTagsResult")
    }

    /**
     * 客户端删除属性回调接口
     *
     * @param context 上下文
     * @param error 错误码
     * @param s 属性
     */
    override fun onDeleteAttributeResult(context: Context?, error: Int, s: String?) {
        Logger.d(TAG, "onDeleteAttributeResult")
    }

    /**
     * 推送消息接收回调
     *
     * @param context 上下文
     * @param xgPushTextMessage 推送消息文本内容
     */
    override fun onTextMessage(context: Context?, xgPushTextMessage: XGPushTextMessage?) {
        // Safe calls log "null" for a missing message instead of throwing.
        Logger.d(TAG, "onTextMessageTitle:" + xgPushTextMessage?.title)//标题
        Logger.d(TAG, "onTextMessageContent:" + xgPushTextMessage?.content)//内容
        Logger.d(TAG, "onTextMessageCustomContent:" + xgPushTextMessage?.customContent)//自定义内容
        Logger.d(TAG, "onTextMessageCustomChannel:" + xgPushTextMessage?.pushChannel)//推送渠道
        Logger.d(TAG, "onTextMessageDescribe:" + xgPushTextMessage?.describeContents())//描述
        // Forwarding happens only when a context is present. A null message or null content
        // becomes "", which PushMessageManager handles as the default announcement with no message
        // attached.
        context?.let {
            PushMessageManager.disposePushContent(it, xgPushTextMessage?.content ?:"")
        }
    }

    /**
     * 通知点击回调
     *
     * @param context 上下文
     * @param xgPushClickedResult 推送消息的点击结果
     */
    override fun onNotificationClickedResult(context: Context?, xgPushClickedResult: XGPushClickedResult?) {
        // The click result is only logged. No screen is opened from here.
        Logger.d(TAG, "onNotificationClickedResult:" + xgPushClickedResult?.content)

        val collectInfo = JSONObject()
        collectInfo.put("activity_name", "交易推送")
        collectInfo.put("push_channel", "TPUSH")
    }


    /**
     * 通知展示回调
     *
     * @param context             上下文
     * @param xgPushShowedResult 通知展示结果
     */
    override fun onNotificationShowedResult(context: Context?, xgPushShowedResult: XGPushShowedResult?) {
        // The showed result is not read, only the callback name is logged.
        Logger.d(TAG, "onNotificationShowedResult")

        val collectInfo = JSONObject()
        collectInfo.put("activity_name", "交易推送")
        collectInfo.put("push_channel", "TPUSH")
        collectInfo.put("is_success", true)
    }

}
