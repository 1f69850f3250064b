/*
 * Launches ImageActivity for a gallery pick or a camera capture, storing the caller's callback in
 * a static field that ImageActivity invokes and then clears. Each method returns false only for a
 * null activity.
 */
package com.fenvetix.appcomponent.photoManager;

import android.app.Activity;
import android.content.Intent;

public class PhotoManager {
    /**
     * Holds one callback at a time, so a new request replaces any pending one.
     */
    protected static onImageCallBack mOnImageCallBack;
    // 选择图片
    public static boolean selectImage(Activity activity, onImageCallBack callBack){
        if(activity == null){
            return false;
        }
        mOnImageCallBack = callBack;
        Intent intent = new Intent(activity, ImageActivity.class);
        // Any value other than "photo" makes ImageActivity open the gallery.
        intent.putExtra("type", "image");
        activity.startActivity(intent);
        return true;
    }

    // 拍照
    public static boolean takePhoto(Activity activity, onImageCallBack callBack){
        if(activity == null){
            return false;
        }
        mOnImageCallBack = callBack;
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("type", "photo");
        activity.startActivity(intent);
        return true;
    }

}
