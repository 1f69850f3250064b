/*
 * Stand-in for ShareSDK's (MobTech, cn.sharesdk) resource helper; only the cache folder lookup
 * that the app calls. ShareSDK is not served.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

    /**
     * The named folder under the app's cache directory, created when missing.
     */
    public static String getCachePath(Context context, String folder) {
        File dir = new File(context.getCacheDir(), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
