/*
 * Prepares speech resource files. createTmpDir gives a baiduTTS folder under the app's private
 * files directory, or null if it can't be made. copyFromAssets streams an asset into a file in
 * 8192-byte chunks.
 */
package com.fenvetix.shanghutong.baidu.tts.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * The folder the speech resources are copied to, made when missing.
     */
    public static String createTmpDir(Context context) {
        File dir = new File(context.getFilesDir(), "baiduTTS");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies an asset to dest; an existing dest is kept unless isCover.
     */
    public static void copyFromAssets(AssetManager assets, String source, String dest, boolean isCover) throws IOException {
        File file = new File(dest);
        // With isCover false, an existing file is kept even if it differs from the asset. dest's
        // folder must already exist, since nothing here creates it.
        if (!isCover && file.exists()) {
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assets.open(source);
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int size;
            while ((size = is.read(buffer)) != -1) {
                os.write(buffer, 0, size);
            }
        } finally {
            if (is != null) is.close();
            if (os != null) os.close();
        }
    }
}
