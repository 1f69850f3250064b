package com.fenvetix.appcomponent.lklpureweex.module;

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

public class PhotoModule extends WXModule {

    private void compress(final Context context, final String path, final JSCallback callback) {
        // Re-initialised on every compression, with the app cache directory as the output
        // location; 500 is passed through as given.
        CompressManager.init(context, 500, context.getCacheDir().getAbsolutePath());

        String file_path = path;
        if (path.startsWith("resLocal://"))
            file_path = path.replaceAll("resLocal://", "");

        CompressManager.imageCompress(new File(file_path), new onCompileListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                String result = file.getPath();
                // Adds the prefix back so the script gets the same scheme it sent; an empty path
                // is returned without it.
                if (!TextUtils.isEmpty(result))
                    result = "resLocal://" + result;
                callback.invoke(result);
            }

            @Override
            public void onError(Throwable e) {
                // Falls back to the uncompressed input path, prefix included, so the script still
                // gets an image to use.
                callback.invoke(path);
            }
        });
    }

    @JSMethod
    public void takePhoto(final JSCallback callback) {
        if (callback == null)
            return;

        // This cast requires the Weex instance context to be an Activity.
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        PhotoManager.takePhoto(activity, new onImageCallBack() {
            @Override
            public void onResult(String result) {
                compress(activity, result, callback);
            }
        });
    }

    @JSMethod
    public void selectImage(final JSCallback callback) {
        if (callback == null)
            return;

        PhotoManager.selectImage((Activity) mWXSDKInstance.getContext(), new onImageCallBack() {
            @Override
            public void onResult(String result) {
                callback.invoke(result);
            }
        });
    }
}
