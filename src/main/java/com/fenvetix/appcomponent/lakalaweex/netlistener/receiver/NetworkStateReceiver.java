/*
 * Broadcast-based connectivity tracker used below API 21. On a connectivity-change broadcast it
 * reads the current type and availability from NetworkUtils and calls onConnect or onDisConnect on
 * each listener. NetworkListener registers it in init with the stored context, and
 * removeAllListener unregisters it through that same context.
 */
package com.fenvetix.appcomponent.lakalaweex.netlistener.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvetix.appcomponent.lakalaweex.netlistener.NetConstants;
import com.fenvetix.appcomponent.lakalaweex.netlistener.NetworkListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetChangeListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetType;
import com.fenvetix.appcomponent.lakalaweex.netlistener.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";
    private NetType netType = NetType.NONE;
    private List<NetChangeListener> listeners;

    public NetworkStateReceiver() {
        listeners = new ArrayList<>();
    }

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

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is logged and dropped before equals runs on the action.
        if (null == intent || intent.getAction() == null) {
            Log.e(TAG, "onReceive: 异常");
            return;
        }
        if (intent.getAction().equals(NetConstants.ANDROID_NET_CHANGE_ACTION)) {
            Log.d(TAG, "onReceive: 网络发生变化");
            // The type is read once per broadcast, but availability is re-read for each listener
            // inside the loop.
            netType = NetworkUtils.getNetType();
            for (NetChangeListener listener : listeners) {
                if (NetworkUtils.isNetworkAvailable()) {
                    Log.d(TAG, "onReceive: 网络连接成功");
                    if (null != listener) {
                        listener.onConnect(netType);
                    }
                } else {
                    Log.e(TAG, "onReceive: 网络连接失败");
                    if (null != listener) {
                        listener.onDisConnect();
                    }
                }
            }
        }
    }

    /**
     * Clears listeners and unregisters this receiver, which must be registered with
     * NetworkListener's context at that moment, since unregisterReceiver throws
     * IllegalArgumentException otherwise.
     */
    public void removeAllListener() {
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
        NetworkListener.getInstance().getContext().unregisterReceiver(this);//取消广播注册;
    }
}
