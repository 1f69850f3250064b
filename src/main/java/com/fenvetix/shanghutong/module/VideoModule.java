/*
 * Weex module that lets a script page record or pick a video, shrink it and get the result back
 * through a JS callback. takeVideo and selectVideo each store the callback, the activity and the
 * chosen Uri in fields, hand the picker to VideoManager, and call executeScaleVideo when a result
 * arrives. That method copies those fields into locals, picks a free file name in the cache folder
 * and re-encodes the video on a new thread at half width, height and bitrate. Results come back as
 * a string map whose code is 0 for success, 1 for a failed compression, 2 for a cancel and 3 for a
 * clip over 60 seconds.
 */
package com.fenvetix.shanghutong.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.common.VideoManager;
import com.fenvetix.shanghutong.listeners.VideoCallBack;
import com.fenvetix.shanghutong.utils.FileUtil;
import com.fenvetix.videoprocessor.VideoProcessor;
import com.fenvetix.videoprocessor.VideoUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * > Fun ：处理视频的拍摄、选择与压缩
 *
 */

public class VideoModule extends WXModule {

    /**
     * Callback of the latest request; a newer takeVideo or selectVideo call replaces it, and a
     * successful compression clears it only if it is still the one that started that compression.
     */
    private JSCallback jsCallback;
    private Activity currentAcitivty;
    //本地视频路径
    private Uri selectedVideoUri;

    @JSMethod
    public void takeVideo(final JSCallback callback) {
        if (callback == null) {
            return;
        }
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        currentAcitivty = activity;
        jsCallback = callback;
        // The result arrives later through this listener; an empty file name is treated as a
        // cancel and answered with code 2.
        VideoManager.takeVideo(activity, new VideoCallBack() {
            @Override
            public void onResult(String fileName, Uri uri, Bitmap bitmap) {
                if (TextUtils.isEmpty(fileName)) {
                    Map<String, String> data = new HashMap<>();
                    data.put("code", "2");
                    data.put("error", "取消视频选择");
                    jsCallback.invoke(data);
                    return;
                }

                selectedVideoUri = uri;
                // Recording has no length limit here, so the whole clip from 0 to its duration is
                // compressed.
                int length = getVideoTime(activity, uri);
                executeScaleVideo(0, length, bitmap);
            }
        });
    }

    /**
     * js调用原生方法，选择不超过60秒的视频，压缩后返回视频路径
     *
     * @param callback
     */
    @JSMethod
    public void selectVideo(final JSCallback callback) {

        if (callback == null) {
            return;
        }
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        currentAcitivty = activity;
        jsCallback = callback;
        VideoManager.selectVideo(activity, new VideoCallBack() {
            @Override
            public void onResult(String fileName, Uri uri, Bitmap bitmap) {
                if (TextUtils.isEmpty(fileName)) {
                    Map<String, String> data = new HashMap<>();
                    data.put("code", "2");
                    data.put("error", "取消视频选择");
                    jsCallback.invoke(data);
                    return;
                }

                selectedVideoUri = uri;
                int length = getVideoTime(activity, uri);
                // Duration is in milliseconds: exactly 60000 is accepted and 60001 gets code 3. A
                // clip whose length could not be read counts as 0 and passes this check.
                if (length > 60000) {
                    Map<String, String> data = new HashMap<>();
                    data.put("code", "3");
                    data.put("error", "请选择视频长度小于60秒的视频");
                    jsCallback.invoke(data);
                } else {
                    executeScaleVideo(0, length, bitmap);
                }
            }
        });
    }

    //压缩视频

    private void executeScaleVideo(int startMs, int endMs, Bitmap bitmap) {

        File moviesDir = getTempMovieDir();
        String filePrefix = "scale_video";
        String fileExtn = ".mp4";
        File dest = new File(moviesDir, filePrefix + fileExtn);
        int fileNo = 0;
        // Takes the first free name: scale_video.mp4, then scale_video1.mp4, scale_video2.mp4 and
        // so on.
        while (dest.exists()) {
            fileNo++;
            dest = new File(moviesDir, filePrefix + fileNo + fileExtn);
        }

        final String filePath = dest.getAbsolutePath();
        // Snapshot the shared fields so that a new request started while this thread runs cannot
        // change which callback, video or activity this job uses.
        final JSCallback callback = jsCallback;
        final Uri videoUri = selectedVideoUri;
        final Activity activity = currentAcitivty;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean processOK = true;
                // The thumbnail is saved before encoding starts, and its path is returned as
                // imagePath on success.
                String imageURL = FileUtil.saveBitmapToFile(activity, bitmap);

                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(activity, videoUri);
                    // A missing metadata value makes parseInt throw, which lands in the catch
                    // below and yields code 1.
                    int originWidth = Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int originHeight = Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                    int bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    retriever.release();

                    // Integer halving: 1920x1080 at 8000000 bps becomes 960x540 at 4000000 bps,
                    // and an odd height of 1081 becomes 540.
                    int width = originWidth / 2;
                    int height = originHeight / 2;
                    //宽高与码率均减半
                    VideoProcessor.processor(ClientApplication.getInstance())
                            .input(videoUri)
                            .output(filePath)
                            .outWidth(width)
                            .outHeight(height)
                            .startTimeMs(startMs)
                            .endTimeMs(endMs)
                            .bitrate(bitrate / 2)
                            .process();

                } catch (Exception e) {
                    processOK = false;
                    e.printStackTrace();
                    // This only logs on the UI thread; the caller is still told of the failure
                    // below with code 1.
                    postError();
                }
                if (processOK) {
                    Map<String, String> data = new HashMap<>();
                    data.put("code", "0");
                    data.put("imagePath", imageURL);
                    data.put("videoPath", filePath);
                    // The callback is invoked on this worker thread, not on the UI thread.
                    callback.invoke(data);
                    if (jsCallback == callback) {
                        jsCallback = null;
                    }

                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("code", "1");
                    data.put("error", "视频压缩失败");
                    callback.invoke(data);
                }
            }
        }).start();
    }

    private void startPreviewActivity(String filePath) {

        // Strips the last extension, so scale_video2.mp4 gives the title scale_video2; a name that
        // starts with its only dot keeps it, because pos must be above 0.
        File fout = new File(filePath);
        String title = fout.getName();
        int pos = title.lastIndexOf('.');
        if (pos > 0) {
            title = title.substring(0, pos);
        }

        String strUri = VideoUtil.savaVideoToMediaStore(ClientApplication.getInstance(), filePath, title, "From VideoProcessor", "video/mp4");
        Log.d("VideoModule", "========================strUri=" + strUri);
    }

    private File getTempMovieDir() {

        // Created on demand under the app cache directory; mkdirs just returns false when the
        // folder already exists.
        File movie = new File(ClientApplication.getInstance().getCacheDir(), "lkl_movie");
        movie.mkdirs();
        return movie;
    }

    private void postError() {
        // Local copy so the null check and the later use see the same activity.
        Activity currentAcitivty = this.currentAcitivty;
        if (currentAcitivty == null) {
            return;
        }
        currentAcitivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("VideoModule", "process error!");
            }
        });
    }

    /**
     * 获取选取视频时长
     */
    private int getVideoTime(Context context, Uri uri) {

        // Prepares a player synchronously only to read the duration in milliseconds; the player is
        // released on every path, and an IOException yields 0.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return 0;
    }

}
