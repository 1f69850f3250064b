// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud.core;

public enum AVOSService {
    API,
    STATS,
}
