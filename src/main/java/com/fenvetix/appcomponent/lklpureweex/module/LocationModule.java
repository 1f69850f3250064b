/*
 * Bridges a location manager to Weex script in two modes. location builds its own manager with 0
 * as init's second argument and answers once. startUpdatingHeading reuses the module's shared
 * manager with 1000 as that argument and streams each fix to the stored callback until
 * stopUpdatingLocation. Both produce the same map: a pipe-joined address plus latitude and
 * longitude. registerInfo does no work and reports success.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvetix.appcomponent.locationmodule.manager.LocationManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class LocationModule extends WXModule {
    /**
     * Shared by start and stop, so stopUpdatingLocation acts on the same manager that
     * startUpdatingHeading started.
     */
    LocationManager locationManager = new LocationManager();
    /**
     * Set by startUpdatingHeading; a second start replaces it, and the earlier script callback
     * receives no further fixes.
     */
    JSCallback callback;

    @JSMethod
    public void location(final JSCallback callback) {
        // A separate manager per call, distinct from the field, so stopUpdatingLocation does not
        // affect it.
        LocationManager mLocationManager = new LocationManager();
        mLocationManager.init(mWXSDKInstance.getContext(), 0);
        mLocationManager.setLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String address = location.getProvince();
                String addressCity = location.getCity();
                String addressDistrict = location.getDistrict();
                String addressStreet = location.getStreet();
                String addressStreetNumber = location.getStreetNumber();

                // An empty province yields an empty address even when the other parts are present.
                String city = "";
                if (!TextUtils.isEmpty(address)) {
                    // Example: parts A, B, C, D, E give "A|B|C|D|E"; a null part after the
                    // province is written as the text null.
                    city = address + "|" + addressCity + "|" + addressDistrict +
                            "|" + addressStreet + "|" + addressStreetNumber;
                }
                double lngatitude = location.getLatitude();
                double longatitude = location.getLongitude();
                Map<String, Object> params = new HashMap<>();
                params.put("address", city);
                params.put("latitude", lngatitude);
                params.put("longitude", longatitude);
                // invoke rather than invokeAndKeepAlive, so script receives only the first fix
                // through this callback.
                if (callback != null) callback.invoke(params);
            }
        });
        mLocationManager.startLocation();
    }

    @JSMethod
    public void registerInfo(Map<String, Object> params, JSCallback callback) {
        Map<String, Object> retData = new HashMap<>();
        retData.put("statusCode", 0);
        retData.put("errInfo", "");
        callback.invoke(retData);
    }

    @JSMethod
    public void startUpdatingHeading(final JSCallback callback) {
        // Stored before starting so the shared listener, which reads this field, has a target for
        // the first fix.
        this.callback = callback;
        // Re-initialises the same manager on every start instead of creating a new one.
        locationManager.init(mWXSDKInstance.getContext(), 1000);
        locationManager.setLocationListener(listener);
        locationManager.startLocation();
    }

    @JSMethod
    public void stopUpdatingLocation() {
        locationManager.stopLocation();
        // Removing the listener after stopping keeps any later fixes from reaching the kept-alive
        // callback.
        locationManager.removeLocationListener(listener);
    }


    /**
     * Listener for the streaming mode; it reads the callback field when each fix arrives, not when
     * it is registered.
     */
    BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String address = location.getProvince();
            String addressCity = location.getCity();
            String addressDistrict = location.getDistrict();
            String addressStreet = location.getStreet();
            String addressStreetNumber = location.getStreetNumber();

            String city = "";
            if (!TextUtils.isEmpty(address)) {
                city = address + "|" + addressCity + "|" + addressDistrict +
                        "|" + addressStreet + "|" + addressStreetNumber;
            }
            double lngatitude = location.getLatitude();
            double longatitude = location.getLongitude();
            Map<String, Object> params = new HashMap<>();
            params.put("address", city);
            params.put("latitude", lngatitude);
            params.put("longitude", longatitude);
            // invokeAndKeepAlive keeps the script callback valid so every later fix can be
            // delivered through it.
            if (callback != null) callback.invokeAndKeepAlive(params);
        }
    };
}
