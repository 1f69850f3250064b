/*
 * Runs one camera capture or gallery pick as a short-lived activity and passes the resulting file
 * path to the callback held statically by PhotoManager. onCreate chooses capture when the "type"
 * extra is "photo" and a gallery pick otherwise. onActivityResult turns the returned data into a
 * path, hands it to backPath, and always finishes. The capture target file is kept in the saved
 * instance state so a recreated instance can still find the photo.
 */
package com.fenvetix.appcomponent.photoManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class ImageActivity extends Activity {
    /**
     * Camera output file, set in takePhoto or restored in onCreate, read when request code 1
     * returns.
     */
    private File mCurPhotoFile;

    private void backPath(String path){
        if(PhotoManager.mOnImageCallBack != null){
            String resultPath = path;
            if(!TextUtils.isEmpty(path)){
                // 有本地路径成功回调时增加本地本地标识
                resultPath = "resLocal://" + path;
            }
            PhotoManager.mOnImageCallBack.onResult(resultPath);
            PhotoManager.mOnImageCallBack = null;
        }
    }

    private void selectImage(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 routes the result to the gallery branch of onActivityResult.
        this.startActivityForResult(intent, 2);
    }

    private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCurPhotoFile = new File(FileUtil.getImagePath(this), FileUtil.getPhotoFileName());
        Uri photoFileUri;

        // Above API 23 the file is exposed as a FileProvider content URI under the authority
        // packageName + ".provider", with read permission granted to the camera app. Older
        // versions pass a plain file URI.
        if(Build.VERSION.SDK_INT > 23){
            photoFileUri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".provider", mCurPhotoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoFileUri  = Uri.fromFile(mCurPhotoFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
        // Request code 1 routes the result to the capture branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        // On cancel or failure no callback fires, and PhotoManager's callback is left registered.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // 拍照
                // The camera may not have written the file, so existence is checked before
                // reporting it.
                if(mCurPhotoFile != null && mCurPhotoFile.exists()){
                    path = mCurPhotoFile.getPath();
                    backPath(path);
                } else {
                    Log.e("PhotoManager", "图片不存在! mCurPhotoFile 不存在");
                }
            } else if(requestCode == 2){
                // A null intent or a null URI means nothing was picked, so the activity finishes
                // early without a callback.
                Uri mImageUri = data == null ? null : data.getData();
                if (mImageUri == null){
                    Log.e("PhotoManager", "图片不存在! mImageUri = null");
                    finish();
                    return;
                }
                path = FileUtil.getImagePath(this, mImageUri);
                backPath(path);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance only restores the capture file and does not launch again, so the
        // pending result still arrives here.
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("curPhotoFile");
            if (savedPath != null) {
                mCurPhotoFile = new File(savedPath);
            }
            return;
        }
        Intent initIntent = getIntent();
        String type = "photo";
        if(initIntent != null){
            // A missing extra yields null, which selects the gallery pick below.
            type = initIntent.getStringExtra("type");
        }
        if("photo".equals(type)){
            takePhoto();
        } else {
            selectImage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurPhotoFile != null) {
            // Read back under the same "curPhotoFile" key in onCreate.
            outState.putString("curPhotoFile", mCurPhotoFile.getPath());
        }
    }
    
}
