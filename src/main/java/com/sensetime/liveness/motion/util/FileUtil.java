/*
 * Static file helpers: write bytes to a path, empty a folder of its direct files, and copy an
 * asset out to disk. Failures are logged or printed and are not thrown to the caller.
 */
package com.sensetime.liveness.motion.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static void saveBytes(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            // A failed write is only printed, so the caller cannot tell it apart from success.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files directly inside the folder.
     */
    public static void deleteFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null when the path is not a folder or cannot be read. In that case
        // nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                // Subfolders and their contents are kept, and the result of each delete is
                // ignored.
                file.delete();
            }
        }
    }

    /**
     * Copies an asset into destDir and returns the copy's absolute path, or null when the asset
     * cannot be read.
     */
    public static String copyAssetsToFile(Context context, String name, String destDir) {
        File dir = new File(destDir);
        if (!dir.exists()) {
            // Any missing parent folders are created so that the output stream can open the file.
            dir.mkdirs();
        }
        File dest = new File(dir, name);
        try (InputStream in = context.getAssets().open(name);
             FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.w("FileUtil", "copyAssetsToFile: " + e);
            // Any failure deletes the partly written copy, so no truncated file is left at the
            // destination path.
            dest.delete();
            return null;
        }
        return dest.getAbsolutePath();
    }
}
