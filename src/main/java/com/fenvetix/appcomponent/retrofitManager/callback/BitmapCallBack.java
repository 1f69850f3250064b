package com.fenvetix.appcomponent.retrofitManager.callback;

import android.graphics.Bitmap;

/**
 * Decodes the reply body as an image.
 */
public abstract class BitmapCallBack {

    public abstract void onSuccess(Bitmap data);

    public abstract void onFail(int code, String message, Throwable e);
}
