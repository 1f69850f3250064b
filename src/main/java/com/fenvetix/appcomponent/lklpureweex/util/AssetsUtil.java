/*
 * Static forwarders to the lakalaweex AssetsUtil. Each one passes its arguments straight through
 * and returns that class's result unchanged, so code in this package works with the same zip and
 * source directories.
 */
package com.fenvetix.appcomponent.lklpureweex.util;

import android.content.Context;

/**
 * The same assets and source folders as the lakalaweex AssetsUtil.
 */
public class AssetsUtil {

    public static void putAssetsToSDCard(Context context, String filePath) {
        com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil.putAssetsToSDCard(context, filePath);
    }

    public static String getZipFilesDir(Context context) {
        return com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil.getZipFilesDir(context);
    }

    /**
     * ImageAdapter appends the page's path key to this directory when local source is on.
     */
    public static String getSourceFilesDir(Context context) {
        return com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil.getSourceFilesDir(context);
    }

    public static char[] getUnZipPassword() {
        return com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil.getUnZipPassword();
    }
}
