/*
 * Turns ConnectivityManager callbacks into NetChangeListener calls on API 21 and above. onLost
 * sends onDisConnect to every registered listener, while onCapabilitiesChanged classifies an
 * internet-capable network and sends onConnect with that type; onAvailable only logs.
 * NetworkListener creates and registers it and adds listeners to it.
 */
package com.fenvetix.appcomponent.lakalaweex.netlistener.netcallback;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetChangeListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetType;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "NetworkCallbackImpl";
    /**
     * Last type classified in onCapabilitiesChanged; stays NONE until one arrives and is not reset
     * by onLost.
     */
    private NetType netType = NetType.NONE;
    private List<NetChangeListener> listeners;

    public NetworkCallbackImpl() {
        listeners = new ArrayList<>();
    }

    /**
     * Nulls are ignored; the same listener added twice is stored twice and notified twice.
     */
    public void addListener(NetChangeListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetChangeListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    public void removeAllListener() {
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.d(TAG, "onAvailable: 网络已连接");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // onDisConnect goes out for any lost network, even when another network is still up.
        for (NetChangeListener listener : listeners) {
            if (null != listener) {
                listener.onDisConnect();
            }
        }
        Log.e(TAG, "onLost: 网络已断开");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // Networks without the internet capability produce no listener calls at all.
        super.onCapabilitiesChanged(network, networkCapabilities);
        //检查网络是否具备Internet的能力。
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            //检查当前网络是否是WIFI类型，如果是则返回 true，否则返回 false
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Log.d(TAG, "onCapabilitiesChanged: 网络类型为wifi");
                // Wifi is tested first, so a network reporting both wifi and cellular transports
                // is classified as WIFI.
                netType = NetType.WIFI;
            }
            //检查当前网络是否是蜂窝类型（TRANSPORT_CELLULAR 为 true），如果是则返回 true，否则返回 false。
            else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Log.d(TAG, "onCapabilitiesChanged: 蜂窝网络");
                // Cellular transport is reported as CMWAP; CMNET is never produced here.
                netType = NetType.CMWAP;
            } else {
                Log.d(TAG, "onCapabilitiesChanged: 其他网络");
                netType = NetType.AUTO;
            }
            // Listeners get onConnect on every capability change that keeps internet, so one
            // connection can yield several calls.
            for (NetChangeListener listener : listeners) {
                if (null != listener) listener.onConnect(netType);
            }
        }
    }
}
