/*
 * Works out file locations for photos. It gives the app's picture directory, a time-stamped name
 * for new shots, and a local path for a picked uri. When the provider reports no path, the picked
 * content is copied into the picture directory.
 */
package com.fenvetix.appcomponent.photoManager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    /**
     * @return 拍照图片的存放目录(应用私有的图片目录)
     */
    public static String getImagePath(Context context) {
        // The external files directory can be null, for example when external storage is
        // unavailable, and then the internal files/images folder is used. The result of mkdirs is
        // not checked.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getPhotoFileName() {
        // The name has one-second resolution, so two shots taken within the same second get the
        // same name. Locale.US keeps the digits ASCII.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * 选中的文件(file:// 或 content://)的本地路径; 取不到路径的 content 先复制到图片目录
     *
     * @return 路径, 失败时为空串
     */
    public static String getImagePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Many providers return no DATA column, or null in it; those cases fall through to the
        // copy below.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // The copy is named "PICK_" plus the current millis, with no extension.
        File file = new File(getImagePath(context), "PICK_" + System.currentTimeMillis());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out;
            try {
                // If the output file can't be opened, the input is closed before the exception is
                // rethrown.
                out = new FileOutputStream(file);
            } catch (IOException | RuntimeException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                // The copy runs in 8 KB chunks until read returns -1.
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
