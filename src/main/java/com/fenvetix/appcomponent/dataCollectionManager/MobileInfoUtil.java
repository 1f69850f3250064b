/*
 * Device identification helpers: getIMEI reads the telephony device id when allowed and returns an
 * empty string otherwise, while getCustomDeviceId builds a key from build-property lengths plus
 * the Android ID, hashes it, and caches the hash in a static field for later calls.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class MobileInfoUtil {
    private static String deviceId;

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tm) {
            return "";
        }
        String device_id;
        // Up to API 22, permissions are granted at install, so no runtime check is made; later
        // versions need READ_PHONE_STATE granted at run time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            device_id = tm.getDeviceId();
            return device_id != null ? device_id : "";
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        device_id = tm.getDeviceId();
        return device_id != null ? device_id : "";
    }

    public static String getCustomDeviceId(Context context) {
        // A cached value wins, so the fields below are read only on the first call or while the
        // cache is still empty.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String m_szLongID;

        // Each Build string contributes a single digit, its length mod 10: a BRAND of "google" (6
        // chars) gives 6, and a 12-char value gives 2.
        int m_szBoardLen = Build.BOARD.length() % 10;
        int m_szBrandLen = Build.BRAND.length() % 10;
        int m_cpuABILen = Build.CPU_ABI.length() % 10;
        int m_szDevice = Build.DEVICE.length() % 10;
        int m_szDisplayLen = Build.DISPLAY.length() % 10;
        int m_szHostLen = Build.HOST.length() % 10;
        int m_szIdLen = Build.ID.length() % 10;
        int m_szManufacturerLen = Build.MANUFACTURER.length() % 10;
        int m_szModelLen = Build.MODEL.length() % 10;
        int m_szProductLen = Build.PRODUCT.length() % 10;
        int m_szTagsLen = Build.TAGS.length() % 10;
        int m_szTypeLen = Build.TYPE.length() % 10;
        int m_szUserLen = Build.USER.length() % 10;

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The key is "35", then thirteen digits in fixed order, then the Android ID; a null ID is
        // appended as the text "null" by string concatenation.
        m_szLongID = "35"
                + m_szBoardLen
                + m_szBrandLen
                + m_cpuABILen
                + m_szDevice
                + m_szDisplayLen
                + m_szHostLen
                + m_szIdLen
                + m_szManufacturerLen
                + m_szModelLen
                + m_szProductLen
                + m_szTagsLen
                + m_szTypeLen
                + m_szUserLen
                + androidId;

        deviceId = DigestUtils.md5(m_szLongID);
        return deviceId;
    }

}
