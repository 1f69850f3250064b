/*
 * Reads the app's own label, version name and version code from PackageManager, and checks whether
 * another package is installed. getInstance builds a new object on each call.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    private Context mContext;

    private AppUtil(Context context) {
        // Prefers the application context so the object does not hold on to an Activity passed in.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static AppUtil getInstance(Context context) {
        return new AppUtil(context);
    }

    private PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returning null here makes both version getters give an empty string instead of
            // throwing.
            return null;
        }
    }

    public String getAppName() {
        ApplicationInfo info = mContext.getApplicationInfo();
        return String.valueOf(mContext.getPackageManager().getApplicationLabel(info));
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public boolean checkApkExist(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            // Reaching this line means the lookup succeeded; the PackageInfo itself is not used.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
