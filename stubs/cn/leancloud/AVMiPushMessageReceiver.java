// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * LeanCloud's receiver of Xiaomi push messages; the app overrides what it handles.
 */
public class AVMiPushMessageReceiver extends PushMessageReceiver {
}
