/*
 * Replaces the base location call with a lookup through the Baidu location SDK. Each call creates,
 * initializes and starts its own LocationManager. Every location the listener receives becomes a
 * map of address, latitude, longitude and an isCN flag for the JavaScript callback.
 */
package com.fenvetix.shanghutong.module;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvetix.appcomponent.lklpureweex.module.LocationModule;
import com.fenvetix.appcomponent.locationmodule.manager.LocationManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class SLocationModule extends LocationModule {

    @JSMethod
    @Override
    public void location(final JSCallback jsCallback) {
        LocationManager locationManager = new LocationManager();
        locationManager.init(mWXSDKInstance.getContext(), 0);
        locationManager.setLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String province = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String district = bdLocation.getDistrict();
                String street = bdLocation.getStreet();

                String streetNumber = bdLocation.getStreetNumber();
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                int locationWhere = bdLocation.getLocationWhere();
                boolean isInnerLocation = false;
                // 1: located inside China
                if (locationWhere == 1) {
                    isInnerLocation = true;
                }
                String address = "";
                // The address is built only when a province is present and reads "P|C|D|S|N" from
                // province to street number; without a province it stays an empty string.
                if (!TextUtils.isEmpty(province)) {
                    address = province + "|" + city + "|" + district + "|" + street + "|" + streetNumber;
                }
                Map<String, Object> result = new HashMap<>();
                result.put("address", address);
                result.put("latitude", latitude);
                result.put("longitude", longitude);
                result.put("isCN", isInnerLocation);
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
        // The listener is attached before starting, so it is in place when results arrive.
        locationManager.startLocation();
    }
}
