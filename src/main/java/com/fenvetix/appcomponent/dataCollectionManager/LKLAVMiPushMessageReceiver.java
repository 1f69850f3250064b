/*
 * Mi push receiver that hands the content of each arriving notification to LeanCloud's
 * notification manager, tagged with a fixed Mi arrival action string, in place of the base
 * handling.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import android.content.Context;

import cn.leancloud.AVMiPushMessageReceiver;
import cn.leancloud.push.AndroidNotificationManager;
import cn.leancloud.utils.StringUtil;

import com.xiaomi.mipush.sdk.MiPushMessage;

public class LKLAVMiPushMessageReceiver extends AVMiPushMessageReceiver {
    private static final String AV_MIXPUSH_MI_NOTIFICATION_ARRIVED_ACTION =
            "com.avos.avoscloud.mi_notification_arrived_action";

    /**
     * 重写接受通知的回调，处理LeanCloud的推送消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (message != null) {
            String msg = message.getContent();

            // Null messages and empty content are dropped, so nothing reaches the notification
            // manager without a payload.
            if (!StringUtil.isEmpty(msg)) {
                AndroidNotificationManager.getInstance()
                        .porcessMixNotificationArrived(msg, AV_MIXPUSH_MI_NOTIFICATION_ARRIVED_ACTION);
            }
        }
    }
}
