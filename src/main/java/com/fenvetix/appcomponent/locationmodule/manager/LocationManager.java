/*
 * Wraps Baidu's LocationClient. init creates the client with a scan interval; listeners are then
 * registered and start/stop control updates. setLocationListener and startLocation use the client
 * without a null check, so init must run first. removeLocationListener and stopLocation do nothing
 * if init never ran.
 */
package com.fenvetix.appcomponent.locationmodule.manager;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装: init 后注册监听, start 开始定位
 */
public class LocationManager {

    private LocationClient mLocationClient;

    /**
     * @param scanSpan 定位间隔(ms), 0 只定位一次
     */
    public void init(Context context, int scanSpan) {
        // The application context keeps the client from holding an Activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(scanSpan);
        mLocationClient.setLocOption(option);
    }

    public void setLocationListener(BDLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
    }

    public void removeLocationListener(BDLocationListener listener) {
        if (mLocationClient != null) mLocationClient.unRegisterLocationListener(listener);
    }

    public void startLocation() {
        mLocationClient.start();
    }

    public void stopLocation() {
        if (mLocationClient != null) mLocationClient.stop();
    }
}
