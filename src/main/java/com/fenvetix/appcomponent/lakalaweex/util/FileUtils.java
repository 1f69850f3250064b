/*
 * Reads assets and files fully into memory and encodes them. It also deletes single files, whole
 * directory trees, and image files at the top level of the app cache directory.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the stream even when a read fails, so callers only have
            // to open it.
            in.close();
        }
    }

    public static String getStringFromAssets(String fileName, Context context) throws IOException {
        return new String(readAll(context.getAssets().open(fileName)), "UTF-8");
    }

    /**
     * @return 文件内容的Base64串, 读取失败时为空串
     */
    public static String getFileBase64String(String path) {
        try {
            // NO_WRAP keeps the Base64 text on one line. A missing file raises
            // FileNotFoundException, which is an IOException, so it also yields an empty string.
            return Base64.encodeToString(readAll(new FileInputStream(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * 删除文件, 目录连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because File.delete fails on a non-empty directory.
                // If any child cannot be removed, the parent's delete fails and the result is
                // false.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 删除缓存目录下的图片(压缩、拍照产生的图片)
     */
    public static void deleteImageFileCache() {
        File[] files = AppContext.get().getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the match case-insensitive, so photo.JPG is deleted too.
            // Subdirectories are not searched.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp"))) {
                file.delete();
            }
        }
    }
}
