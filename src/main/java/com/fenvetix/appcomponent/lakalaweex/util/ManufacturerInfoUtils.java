/*
 * Returns Build.MANUFACTURER lower-cased with the default locale, or an empty string when it is
 * null.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.os.Build;

public class ManufacturerInfoUtils {

    /**
     * @return 设备厂商, 小写, 如 "huawei"、"xiaomi"
     */
    public static String getCurrentDeviceManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }
}
