/*
 * Singleton entry point that watches connectivity and passes changes to NetChangeListener objects.
 * init stores the context and, on API 21 and above, registers a NetworkCallbackImpl with
 * ConnectivityManager; below that it registers a NetworkStateReceiver for the connectivity-change
 * broadcast. The add, remove and removeAll methods repeat the same SDK test, so they reach
 * whichever object init created, and init must run before any of them.
 */
package com.fenvetix.appcomponent.lakalaweex.netlistener;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetChangeListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.netcallback.NetworkCallbackImpl;
import com.fenvetix.appcomponent.lakalaweex.netlistener.receiver.NetworkStateReceiver;
import com.fenvetix.appcomponent.lakalaweex.template.SingletonTemplate;

public class NetworkListener {
    private NetworkStateReceiver receiver;
    private NetworkCallbackImpl networkCallback;
    private Context context;

    /**
     * Instances come only through SingletonTemplate, whose create() builds the single
     * NetworkListener that getInstance returns.
     */
    private static final SingletonTemplate<NetworkListener> INSTANCE = new SingletonTemplate<NetworkListener>() {
        @Override
        protected NetworkListener create() {
            return new NetworkListener();
        }
    };

    private NetworkListener() {
    }

    public static NetworkListener getInstance() {
        return INSTANCE.get();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each call builds and registers a fresh callback or receiver and replaces the field, so
     * listeners added earlier stay on the old object.
     */
    public void init(Context context) {
        this.context = context;
        if (isHigherThenLollipop()) {
            networkCallback = new NetworkCallbackImpl();
            //设置注册网络类型
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.build();
            // getInstance().getContext() returns the context assigned just above, since the
            // private constructor allows no other instance.
            ConnectivityManager connMgr = (ConnectivityManager) getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            //注册监听
            if (null != connMgr) {
                connMgr.registerNetworkCallback(request, networkCallback);
            }
        } else {
            receiver = new NetworkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NetConstants.ANDROID_NET_CHANGE_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    public void addListener(NetChangeListener listener) {
        if (isHigherThenLollipop()) {
            networkCallback.addListener(listener);
        } else {
            receiver.addListener(listener);
        }
    }

    public void removeListener(NetChangeListener listener) {
        if (isHigherThenLollipop()) {
            networkCallback.removeListener(listener);
        } else {
            receiver.removeListener(listener);
        }
    }

    /**
     * On API 21 and above this only empties the list and the callback stays registered; below it
     * the receiver also unregisters itself.
     */
    public void removeAllListener() {
        if (isHigherThenLollipop()) {
            networkCallback.removeAllListener();
        } else {
            receiver.removeAllListener();
        }
    }

    private boolean isHigherThenLollipop() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        return sdk >= Build.VERSION_CODES.LOLLIPOP;
    }
}
