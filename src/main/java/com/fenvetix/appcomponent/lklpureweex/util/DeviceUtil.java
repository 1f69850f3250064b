/*
 * Static pass-throughs to the lakalaweex DeviceUtil for device id, IMEI, IMSI, carrier, model and
 * manufacturer. Each method passes the context on when it takes one and returns that class's value
 * unchanged. Nothing is cached, checked or converted here, so permission needs and empty results
 * are the same as in that class.
 */
package com.fenvetix.appcomponent.lklpureweex.util;

import android.content.Context;

/**
 * The same device facts as the lakalaweex DeviceUtil.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil.getDeviceId(context);
    }

    public static String getIMEI(Context context) {
        return com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil.getIMEI(context);
    }

    public static String getIMSI(Context context) {
        return com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil.getIMSI(context);
    }

    public static String getPhoneISP(Context context) {
        return com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil.getPhoneISP(context);
    }

    public static String getPhoneModel() {
        return com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil.getPhoneModel();
    }

    public static String getPhoneManufacturer() {
        return com.fenvetix.appcomponent.lakalaweex.util.DeviceUtil.getPhoneManufacturer();
    }
}
