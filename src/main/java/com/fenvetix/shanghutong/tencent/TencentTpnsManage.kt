/*
 * Registers the device with the push service and keeps the returned token in a shared field.
 * initPush turns on the SDK's debug logging only for debug builds, then registers with a callback.
 * On success the callback stores the token; on failure it logs the error code and message.
 */
package com.fenvetix.shanghutong.tencent

import android.content.Context

import com.fenvetix.shanghutong.BuildConfig
import com.fenvetix.zf.front.framework.commons.logger.Logger
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

object TencentTpnsManage {
    /**
     * Keeps its initial value until onSuccess runs; a failed registration leaves it unchanged.
     */
    var token = ""

    fun initPush(context: Context) {
        // 仅在 debug 构建下开启推送调试日志
        XGPushConfig.enableDebug(context, "debug" == BuildConfig.BUILD_TYPE)
        XGPushManager.registerPush(context,object :XGIOperateCallback{
            /**
             * 成功回调
             *
             * @param data 返回数据
             * @param flag 标记
             */
            override fun onSuccess(data: Any, flag: Int) {
                // Each successful registration overwrites any earlier token.
                token = data.toString()
                Logger.d("TPush1", "注册成功，设备token为：$data ")
            }

            /**
             * 失败回调
             *
             * @param data 返回数据
             * @param errCode 错误码
             * @param msg 错误信息
             */
            override fun onFail(data: Any, errCode: Int, msg: String) {
                Logger.d("TPush1", "注册失败，错误码：$errCode,错误信息：$msg")
            }
        })
    }
}
