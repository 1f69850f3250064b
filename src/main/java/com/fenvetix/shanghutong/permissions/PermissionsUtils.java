/*
 * Builds a comma-separated string of server-agreed codes for the permissions this app both
 * requests and currently holds. getPermissinonList reads the requested list from the package
 * manager, and convertPer translates each entry through a static name-to-code map that
 * initializeMap fills on first use. Entries not in the map or not held are skipped, and output
 * order follows the requested list.
 */
package com.fenvetix.shanghutong.permissions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PermissionsUtils {

    /**
     * Permission name to code; empty until the first conversion, then kept for the life of the
     * process, so the version checks in initializeMap run once.
     */
    private static Map<String, String> map = new HashMap<>();

    /**
     * 获取应用的权限列表
     *
     * @param context 上下文
     * @return 已授予权限的编码，以逗号分隔
     */
    public static String getPermissinonList(Context context) {
        // Any exception from the lookups or the conversion is printed and yields an empty string.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm
                    .getPackageInfo(context.getPackageName(), 0);
            String pkgName = pi.packageName;
            // The first lookup only supplies the package name; this second one asks for
            // GET_PERMISSIONS so requestedPermissions is filled.
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            String[] permissions = pkgInfo.requestedPermissions;
            return convertPer(context, permissions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * 转换与服务端约定的格式
     *
     * @param requestedPermissions 应用申请的权限
     * @return 已授予权限的编码，以逗号分隔
     */
    private static String convertPer(Context context, String[] requestedPermissions) {
        String conver = "";
        if (map.isEmpty()) {
            initializeMap();
        }
        for (String permission : requestedPermissions) {
            if (map.containsKey(permission)) {
                // Only permissions that EasyPermissions.hasPermissions accepts for this context
                // get a code appended, each followed by a comma.
                if (EasyPermissions.hasPermissions(context, permission))
                    conver += map.get(permission) + ",";
            }
        }
        // Drops the last comma: with CAMERA and READ_CONTACTS requested in that order and held,
        // the loop builds "000401,000601," and this returns "000401,000601".
        return conver.substring(0, conver.length() - 1);
    }

    private static void initializeMap() {
        map.put("android.permission.WRITE_EXTERNAL_STORAGE", "000101");
        map.put("android.permission.READ_PHONE_STATE", "000201");
        map.put("android.permission.CALL_PHONE", "000202");
        map.put("android.permission.ACCESS_FINE_LOCATION", "000301");
        map.put("android.permission.ACCESS_COARSE_LOCATION", "000302");
        map.put("android.permission.CAMERA", "000401");
        map.put("android.permission.RECORD_AUDIO", "000501");
        map.put("android.permission.READ_CONTACTS", "000601");
        map.put("android.permission.WRITE_CONTACTS", "000602");
        map.put("android.permission.READ_SMS", "000701");
        map.put("android.permission.SEND_SMS", "000702");
        map.put("android.permission.RECEIVE_SMS", "000703");
        map.put("android.permission.RECEIVE_MMS", "000704");
        map.put("android.permission.READ_CALL_LOG", "000801");
        map.put("android.permission.WRITE_CALL_LOG", "000802");
        map.put("android.permission.READ_CALENDAR", "000901");
        map.put("android.permission.WRITE_CALENDAR", "000902");
        // Codes for these two are added only from API level 20 and 23, so on older devices those
        // permissions are never reported.
        if (Build.VERSION.SDK_INT >= 20)
            map.put("android.permission.BODY_SENSORS", "001001");
        if (Build.VERSION.SDK_INT >= 23)
            map.put("android.permission.REQUEST_INSTALL_PACKAGES", "001101");
        map.put("android.permission.SYSTEM_ALERT_WINDOW", "001201");
        map.put("com.android.launcher.permission.INSTALL_SHORTCUT", "001203");

    }
}
