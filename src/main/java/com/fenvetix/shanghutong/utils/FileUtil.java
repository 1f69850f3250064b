/*
 * Resolves app-specific directories and writes bitmaps to files. getSourceUpdatePath reuses
 * getSDCardPath with a fixed folder name. saveBitmapToFile returns the path that the card scanners
 * pass to their listeners.
 */
package com.fenvetix.shanghutong.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * @return 应用外部存储下的 dir 目录(没有外部存储时用内部存储), 不存在时创建
     */
    public static String getSDCardPath(Context context, String dir) {
        // getExternalFilesDir returns null when shared storage is unavailable, which triggers the
        // internal-storage fallback.
        File file = context.getExternalFilesDir(dir);
        if (file == null) {
            file = new File(context.getFilesDir(), dir);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * @return Weex资源更新包的下载目录
     */
    public static String getSourceUpdatePath(Context context) {
        return getSDCardPath(context, "sourceUpdate");
    }

    /**
     * 把图片以jpg存到缓存目录
     *
     * @return 文件的绝对路径, 失败时为空串
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // The file is named by the current time in milliseconds and placed inside the cache
        // directory.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return "";
                }
            } finally {
                // Closing in finally runs before either return, including the empty-string one.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
