/*
 * Network kinds passed to onConnect; the two trackers start at NONE.
 */
package com.fenvetix.appcomponent.lakalaweex.netlistener.core;

public enum NetType {
    /**
     * 自动
     */
    AUTO,
    /**
     * WIFI
     */
    WIFI,
    CMNET,
    CMWAP,
    /**
     * 无网络
     */
    NONE
}
