/*
 * Streams an asset into a file in 4096-byte chunks, replacing any file already at that path. A
 * missing asset or a path that can't be written throws IOException, and try-with-resources closes
 * both streams either way.
 */
package com.fenvetix.library.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies an asset to the given file path, creating its folder when missing.
     */
    public static void copyAssetFile(Context context, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        // The mkdirs result is not checked; if the folder can't be made, the FileOutputStream
        // below throws.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }
}
