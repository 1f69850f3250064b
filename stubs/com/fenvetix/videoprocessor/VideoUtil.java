/*
 * Stand-in for com.fenvetix.videoprocessor.VideoUtil (helpers of the video compressor): adds a
 * video file to the MediaStore.
 */
package com.fenvetix.videoprocessor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoUtil {

    public static String savaVideoToMediaStore(Context context, String path, String title, String description, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DESCRIPTION, description);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.Media.DATA, path);
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return uri == null ? null : uri.toString();
    }
}
