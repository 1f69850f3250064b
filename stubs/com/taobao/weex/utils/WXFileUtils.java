/*
 * Stand-in for the Weex engine's file helper (com.taobao.weex.utils.WXFileUtils): a page bundle
 * from a file path or, failing that, an asset name.
 */
package com.taobao.weex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class WXFileUtils {

    /** Returns null when the path is empty or neither a file nor an asset can be read. */
    public static String loadFileOrAsset(String path, Context context) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            WXLogUtils.e("loadFileOrAsset " + path, e);
            return null;
        }
    }
}
