// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud;

import cn.leancloud.push.PushService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * Hands a message that came through the Huawei push kit on as a LeanCloud push message.
 */
public class AVHMSMessageService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushService.deliver(null, remoteMessage.getData());
    }
}
