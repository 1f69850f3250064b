/*
 * Holds the connectivity-change broadcast action that the receiver filters and matches.
 */
package com.fenvetix.appcomponent.lakalaweex.netlistener;

public class NetConstants {
    /**
     * 网络发生变化
     */
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
