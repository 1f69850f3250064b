/*
 * Shrinks image files to a size limit kept in static fields, so init must run before
 * imageCompress. A file already small enough is returned as is. Otherwise it is decoded,
 * re-encoded as JPEG at falling quality, written to a new timestamped file and handed to the
 * listener. IO errors go to onError.
 */
package com.fenvetix.appcomponent.imagecompressmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvetix.appcomponent.imagecompressmanager.intel.onCompileListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: 按JPEG质量逐级压到 maxSize(KB) 以内, 存到 savePath
 */
public class CompressManager {

    private static int sMaxSize;
    private static String sSavePath;

    /**
     * @param maxSize  压缩后的最大大小(KB)
     * @param savePath 压缩后图片的存放目录
     */
    public static void init(Context context, int maxSize, String savePath) {
        sMaxSize = maxSize;
        sSavePath = savePath;
    }

    public static void imageCompress(File file, onCompileListener listener) {
        listener.onStart();
        try {
            // maxSize is in KB, so 200 gives a limit of 204800 bytes. The long arithmetic avoids
            // int overflow.
            if (file.length() <= sMaxSize * 1024L) {
                listener.onSuccess(file);
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                throw new IOException("not an image: " + file);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            // Quality runs 90, 80 and so on down to 10, stopping at the first result within the
            // limit. If even quality 10 is too large, that output is saved anyway.
            do {
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                quality -= 10;
            } while (out.size() > sMaxSize * 1024L && quality > 0);
            bitmap.recycle();
            File dir = new File(sSavePath);
            dir.mkdirs();
            File result = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(result);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            listener.onSuccess(result);
        } catch (IOException e) {
            listener.onError(e);
        }
    }
}
