/*
 * Stand-in for the Weex engine's image options (com.taobao.weex.common.WXImageStrategy), handed
 * to IWXImgLoaderAdapter.setImage.
 */
package com.taobao.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {

    public int blurRadius;
    private ImageListener mImageListener;

    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }

    public ImageListener getImageListener() {
        return mImageListener;
    }
}
