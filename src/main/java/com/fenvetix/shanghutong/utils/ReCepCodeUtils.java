/*
 * Thin wrappers over lib_zxing CodeUtils.createImage that produce code bitmaps, plus a random id
 * helper.
 */
package com.fenvetix.shanghutong.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.UUID;

import lib_zxing.activity.CodeUtils;

public class ReCepCodeUtils {

    public static Bitmap createIcon(String content, int iconWidth, int iconHeight, Bitmap icon) {
        return CodeUtils.createImage(content, iconWidth, iconHeight, icon);
    }

    /**
     * Returns null for null or empty content. Otherwise it passes codeSize and logoSize in the
     * positions where createIcon passes its width and height, with no icon bitmap.
     */
    public static Bitmap createIconWithoutIcon(String strContent, int codeSize, int logoSize) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(strContent)) {
            bitmap = CodeUtils.createImage(strContent, codeSize, logoSize, null);
        }
        return bitmap;
    }

    /**
     * A random UUID with its four hyphens removed, giving 32 lowercase hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
