/*
 * Classifies the active connection as NONE, WIFI, CMNET, CMWAP or AUTO, and reports whether it is
 * connected.
 */
package com.fenvetix.appcomponent.lakalaweex.netlistener.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvetix.appcomponent.lakalaweex.netlistener.NetworkListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetType;

/**
 * Reads the current connection through the context given to NetworkListener.init.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo() {
        // NetworkListener must already hold a context before any method here is called.
        ConnectivityManager connMgr = (ConnectivityManager) NetworkListener.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr == null ? null : connMgr.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetType getNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // A mobile network whose extra info is "cmnet", in any letter case, is CMNET. Any
            // other extra info, null included, is CMWAP.
            return "cmnet".equalsIgnoreCase(info.getExtraInfo()) ? NetType.CMNET : NetType.CMWAP;
        }
        // Other connection types, such as ethernet or Bluetooth, fall to AUTO.
        return NetType.AUTO;
    }
}
