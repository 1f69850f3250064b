// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud;

/**
 * Callbacks of the OPPO push service, which the app overrides; the stand-in's own answers do
 * nothing.
 */
public class AVOPPOPushAdapter {

    public void onRegister(int responseCode, String registerID) {
    }

    public void onUnRegister(int responseCode) {
    }

    public void onSetPushTime(int responseCode, String result) {
    }

    public void onGetPushStatus(int responseCode, int status) {
    }

    public void onGetNotificationStatus(int responseCode, int status) {
    }
}
