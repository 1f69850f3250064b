/*
 * Reads the host app's version code and its channel meta-data through PackageManager. Each
 * getInstance call wraps the given context in a new object that holds no other state.
 */
package com.fenvetix.appcomponent.lklpureweex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 渠道号在 AndroidManifest 的 application 下以 meta-data 声明
     */
    private static final String CHANNEL_KEY = "CHANNEL";

    private Context mContext;

    private AppUtil(Context context) {
        mContext = context;
    }

    /**
     * No instance is cached; each call builds a new one.
     */
    public static AppUtil getInstance(Context context) {
        return new AppUtil(context);
    }

    public String getAppVersionCode() {
        try {
            // versionCode is returned as a decimal string, and an empty string on
            // NameNotFoundException.
            return String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return 渠道号, 未声明时为空串
     */
    public String getAppChannel() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data. The value is read as an
            // Object because the manifest may store it as a number, and String.valueOf turns an
            // integer 12 into "12".
            Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
