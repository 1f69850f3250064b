package com.fenvetix.appcomponent.lakalaweex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.appcomponent.imagecompressmanager.CompressManager;
import com.fenvetix.appcomponent.imagecompressmanager.intel.onCompileListener;
import com.fenvetix.appcomponent.photoManager.PhotoManager;
import com.fenvetix.appcomponent.photoManager.onImageCallBack;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;

/**
 * @brief: 拍照模块
 */

public class PhotoModule extends WXModule {

    /**
     * 拍照
     *
     * @param callback 回调
     */
    @JSMethod
    public void takePhoto(final JSCallback callback) {
        // With no callback the camera is not opened.
        if (callback == null) {
            return;
        }
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        PhotoManager.takePhoto(activity, new onImageCallBack() {
            @Override
            public void onResult(String imgUrl) {
                // The activity is captured as final so compression can later use it to find the
                // cache directory.
                compress(activity, imgUrl, callback);
            }
        });
    }

    /**
     * 从相册选图
     */
    @JSMethod
    public void selectImage(final JSCallback callback) {
        if (callback == null) {
            return;
        }
        Activity activity = (Activity) mWXSDKInstance.getContext();
        PhotoManager.selectImage(activity, new onImageCallBack() {
            @Override
            public void onResult(String imgUrl) {
                // Gallery results go back as received, without compression.
                callback.invoke(imgUrl);
            }
        });
    }

    /**
     * 压缩图片
     */
    private void compress(Context context, final String path, final JSCallback callback) {
        String savePath = context.getCacheDir().getAbsolutePath();
        // CompressManager is initialised on every call, with 500 and the cache directory as the
        // output location.
        CompressManager.init(context, 500, savePath);
        String realPath = path;
        if (path.startsWith("resLocal://")) {
            realPath = path.replaceAll("resLocal://", "");
        }
        CompressManager.imageCompress(new File(realPath), new onCompileListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                String path = file.getPath();
                if (!TextUtils.isEmpty(path)) {
                    path = "resLocal://" + path;
                }
                callback.invoke(path);
            }

            @Override
            public void onError(Throwable e) {
                // If compression fails, the original path, with any prefix intact, is returned
                // instead.
                callback.invoke(path);
            }
        });
    }
}
