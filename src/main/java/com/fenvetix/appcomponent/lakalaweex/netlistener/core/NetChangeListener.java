package com.fenvetix.appcomponent.lakalaweex.netlistener.core;

/**
 * Callbacks fired when connectivity comes up or goes down.
 */
public interface NetChangeListener {
    /**
     * 网络连接
     * @param netType 当前网络类型
     */
    void onConnect(NetType netType);

    /**
     * 网络断开
     */
    void onDisConnect();
}
