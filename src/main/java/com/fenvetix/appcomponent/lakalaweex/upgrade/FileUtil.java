/*
 * Static helpers for the upgrade package directory: a writable external storage check, the app's
 * private files path, directory creation and single-file deletion.
 */
package com.fenvetix.appcomponent.lakalaweex.upgrade;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 升级包存放目录与文件操作
 */
public class FileUtil {

    public static boolean sdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getInnerPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * @return 目录已存在或创建成功
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // A path that already exists as a regular file yields false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(File file) {
        // A directory that still has contents is not deleted and gives false.
        return file != null && file.exists() && file.delete();
    }
}
