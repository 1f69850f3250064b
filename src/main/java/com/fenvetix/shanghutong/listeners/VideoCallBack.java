package com.fenvetix.shanghutong.listeners;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 视频剪辑结果返回监听器
 */
public interface VideoCallBack {

    /**
     * 视频剪辑回调
     * @param absolutePath 视频路径
     */
    void onResult(String absolutePath, Uri videoUri, Bitmap bitmap);

}
