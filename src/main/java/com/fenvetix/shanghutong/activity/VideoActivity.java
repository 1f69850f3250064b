/*
 * Launches either the system video recorder or a gallery video picker, then hands the result to
 * the static callback in VideoManager and finishes. The "type" extra chooses the branch in
 * onCreate, and onActivityResult builds a file path, URI and micro thumbnail, which backPath
 * delivers. mCurPhotoFile holds the recording target across the round trip to the recorder. It is
 * also written to the saved state so that a recreated activity can still find the file. Every
 * outcome, including failure, ends in at most one callback with an empty path.
 */
package com.fenvetix.shanghutong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.fenvetix.appcomponent.photoManager.FileUtil;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.common.VideoManager;

import java.io.File;

public class VideoActivity extends Activity {

    // 从相册选择视频
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 100;
    // 调用系统视频录制
    private static final int REQUEST_TAKE_TAKE_VIDEO = 101;
    private String vPath;
    private File mCurPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only the target file is restored and nothing is launched again, because
        // the pending result will still arrive in onActivityResult.
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("curPhotoFile");
            if (savedPath != null) {
                mCurPhotoFile = new File(savedPath);
            }
            return;
        }
        Intent intent = getIntent();
        // The default applies only when there is no intent; an intent without the extra gives
        // null, and "take".equals(null) is false, so the gallery picker opens.
        String type = "take";
        if (intent != null) {
            type = intent.getStringExtra("type");
        }
        if ("take".equals(type)) {
            takeVideo();
        } else {
            selectVideo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurPhotoFile != null) {
            // This key must match the one read back in onCreate.
            outState.putString("curPhotoFile", mCurPhotoFile.getPath());
        }
    }

    // 相册选择视频
    private void selectVideo() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO);
        } catch (Exception e) {
            // If no app can handle the pick, the caller still gets an empty path instead of
            // waiting for ever.
            e.printStackTrace();
            backPath("", null, null);
            finish();
        }
    }

    // 录制视频
    private void takeVideo() {
        // The name is the current time in milliseconds plus ".mp4"; the recorder app creates the
        // file, not this code.
        mCurPhotoFile = new File(FileUtil.getImagePath(
                this), System.currentTimeMillis() + ".mp4");
        Uri vUri;
        if(Build.VERSION.SDK_INT>23){
            vUri = FileProvider.getUriForFile(VideoActivity.this,getPackageName()+".provider",mCurPhotoFile);
        }else{
            vUri=Uri.fromFile(mCurPhotoFile);
        }
        Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //限制时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,60);
        // 30*1024*1024 = 31,457,280 bytes.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,30*1024*1024);
        // 1 asks the recorder for high quality; 0 would mean low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        File fileDir = getTempMovieDir();
        File outfile = new File(fileDir, System.currentTimeMillis()
                + ".mp4");
        // With EXTRA_OUTPUT the recorder writes into mCurPhotoFile, which is why the result branch
        // checks the file rather than the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, vUri);
        startActivityForResult(intent, REQUEST_TAKE_TAKE_VIDEO);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here, so a cancelled pick is detected by the data or its URI
        // being null.
        if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            if (data == null) {
                backPath("", null, null);
                finish();
                return;
            }
            Uri selectedVideoUri = data.getData();
            if (selectedVideoUri == null) {
                backPath("", null, null);
                Log.e("VideoManager", "视频不存在! selectedVideoUri = null");
                finish();
                return;
            }
            String videoPath=FileUtil.getImagePath(this, selectedVideoUri);
            // This may return null when the video can't be decoded; the null bitmap is passed on
            // unchanged.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Images.Thumbnails.MICRO_KIND);
            backPath(FileUtil.getImagePath(this, selectedVideoUri), selectedVideoUri, bitmap);
        } else if (requestCode == REQUEST_TAKE_TAKE_VIDEO) {
            // A cancelled recording reports an empty path.
            if (resultCode != RESULT_OK) {
                backPath("", null, null);
                finish();
                return;
            }
            // The URI is rebuilt the same way as in takeVideo. If the file is missing, a log is
            // written and an empty path is reported, and the activity still finishes below.
            if (mCurPhotoFile != null && mCurPhotoFile.exists()) {
                Uri vUri;
                if(Build.VERSION.SDK_INT>23){
                    vUri = FileProvider.getUriForFile(VideoActivity.this,getPackageName()+".provider",mCurPhotoFile);
                }else{
                    vUri=Uri.fromFile(mCurPhotoFile);
                }
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                        mCurPhotoFile.getPath(),
                        MediaStore.Images.Thumbnails.MICRO_KIND);
                backPath(mCurPhotoFile.getPath(), vUri, bitmap);
            } else {
                Log.e("PhotoManager", "图片不存在! mCurPhotoFile 不存在");
                backPath("", null, null);
            }
        } else {
            // Unknown request codes only log, and the activity still finishes.
            Log.e("VideoActivity", "取消视频");
        }
        finish();
    }

    private void backPath(String path, Uri uri, Bitmap bitmap) {
        if (VideoManager.mVideoCallBack != null) {
            if (!TextUtils.isEmpty(path)) {
                path = "resLocal://" + path;
            }
            VideoManager.mVideoCallBack.onResult(path, uri, bitmap);
            VideoManager.mVideoCallBack = null;
        }
    }

    /**
     * Creates a "lkl_movie" folder in the app cache and returns it even if mkdirs fails.
     */
    private File getTempMovieDir() {
        File file = new File(ClientApplication.getInstance().getCacheDir(), "lkl_movie");
        file.mkdirs();
        return file;
    }

}
