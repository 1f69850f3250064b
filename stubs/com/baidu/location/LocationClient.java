/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). There is no
 * device position here: the host (start command or test) hands one in with setLocation. A started
 * client gives its listeners the position on the main looper once, or each scanSpan ms (>= 1000)
 * until stopped; a position handed in later reaches every started client.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final List<LocationClient> sStarted = new CopyOnWriteArrayList<>();
    private static volatile BDLocation sLocation;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = sLocation;
            if (location == null || !isStarted()) return;
            if (mOption.scanSpan < 1000) sStarted.remove(LocationClient.this);
            for (BDLocationListener listener : mListeners) listener.onReceiveLocation(location);
            if (mOption.scanSpan >= 1000) mHandler.postDelayed(this, mOption.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    /** The host's part: the device's current position. */
    public static void setLocation(BDLocation location) {
        sLocation = location;
        for (LocationClient client : sStarted) client.post();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (!sStarted.contains(this)) sStarted.add(this);
        post();
    }

    public void stop() {
        sStarted.remove(this);
        mHandler.removeCallbacks(mDeliver);
    }

    public boolean isStarted() {
        return sStarted.contains(this);
    }

    private void post() {
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
    }
}
