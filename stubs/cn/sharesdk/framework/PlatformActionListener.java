/*
 * Stand-in for ShareSDK's (MobTech, cn.sharesdk) share result listener; ShareSDK is not served.
 * Written from the app's callers (lakalaweex wxapi.SNS/ShareManager).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
