/*
 * Gathers device, SIM, serial and Wi-Fi facts as strings. The telephony, serial and Wi-Fi getters
 * catch every exception, including a SecurityException when a permission is missing, and turn it,
 * or a null value, into an empty string. The device id and IMEI are passed through from
 * MobileInfoUtil unchanged.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenvetix.appcomponent.dataCollectionManager.MobileInfoUtil;

/**
 * Device facts for request headers. Each value is an empty string when the device or a missing
 * permission withholds it.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return MobileInfoUtil.getCustomDeviceId(context);
    }

    public static String getPhoneModel() {
        // Model and manufacturer are returned exactly as Build holds them, without the
        // null-to-empty mapping the other getters apply.
        return Build.MODEL;
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getIMEI(Context context) {
        return MobileInfoUtil.getIMEI(context);
    }

    private static TelephonyManager getTelephony(Context context) {
        // A null service here throws inside the callers' try blocks, so it also ends as an empty
        // string.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMSI(Context context) {
        try {
            return nonNull(getTelephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getICCID(Context context) {
        try {
            return nonNull(getTelephony(context).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 运营商名称
     */
    public static String getPhoneISP(Context context) {
        try {
            return nonNull(getTelephony(context).getSimOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        try {
            // From API 26 the serial must be read through Build.getSerial, which needs phone-state
            // permission. Older versions read the Build.SERIAL field.
            return nonNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiName(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // getSSID wraps a named network in double quotes, so quoted Office becomes plain
            // Office.
            return info == null ? "" : nonNull(info.getSSID()).replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
