/*
 * Loads bitmaps from a URL or a file path and saves a bitmap as a JPEG into the shared Pictures
 * folder. Every method reports failure through a null or false result instead of throwing. Saving
 * uses MediaStore insertion on Android 10 and later, and a direct file write followed by a media
 * scan on older versions.
 */
package com.fenvetix.shanghutong.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * 下载网络图片, 须在子线程调用
     *
     * @return 图片, 失败时为null
     */
    public static Bitmap returnBitMap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 15 seconds, so an unresponsive host fails within that time instead of
            // blocking indefinitely.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data that isn't an image, and that null is passed
                // through as the result.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取本地图片, 失败时为null
     */
    public static Bitmap getBitMap(String path) {
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 保存图片到系统相册(Pictures目录)
     *
     * @return 是否保存成功
     */
    public static boolean saveImageShareXC(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // With RELATIVE_PATH, the resolver places the image under Pictures, and no storage
                // permission is needed on Android 10 and later.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                OutputStream out = context.getContentResolver().openOutputStream(uri);
                try {
                    return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // name is used unchanged as the file name, so the caller must supply any extension.
            File file = new File(dir, name);
            FileOutputStream out = new FileOutputStream(file);
            boolean result;
            try {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // The scan broadcast lets the gallery list a file that was written directly to disk.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
