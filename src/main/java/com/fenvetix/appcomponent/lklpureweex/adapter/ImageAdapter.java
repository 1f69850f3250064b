/*
 * Loads images for Weex image components with Picasso and resolves relative urls against a base
 * folder or url chosen per page. A caller sets the path key and remote dist path on the shared
 * instance, and reset clears both. setImage reads these fields on the UI thread when each load
 * runs, so the values in place at that moment decide the final url. The "localSource" flag in
 * SPUtils chooses between the unpacked local source folder and the remote path. When the strategy
 * has an image listener, it receives the outcome of each load.
 */
package com.fenvetix.appcomponent.lklpureweex.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenvetix.appcomponent.lklpureweex.util.AssetsUtil;
import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.File;
import java.net.URLDecoder;

/**
 * 图片加载: 相对路径取当前页面的资源包(本地 source/pathKey 或远程 remoteDistPath)
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    /**
     * Created lazily on the first call; getInstance is synchronized so two threads can't create
     * two instances.
     */
    private static ImageAdapter instance;

    /**
     * This value is concatenated into the path as it is, so set it before any relative url loads
     * with local source on.
     */
    private String mPathKey;
    private String mRemoteDistPath;

    public static synchronized ImageAdapter getInstance() {
        if (instance == null) {
            instance = new ImageAdapter();
        }
        return instance;
    }

    public void reset() {
        mPathKey = null;
        mRemoteDistPath = null;
    }

    public void setPathKey(String pathKey) {
        mPathKey = pathKey;
    }

    public void setRemoteDistPath(String remoteDistPath) {
        mRemoteDistPath = remoteDistPath;
    }

    @Override
    public void setImage(final String url, final ImageView view,
                         final WXImageQuality quality, final WXImageStrategy strategy) {
        // The lookup and the ImageView work run on the UI thread, with no delay.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view without layout params is skipped: nothing loads and the listener is not
                // called.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                // An empty url clears the current image and does not call the listener.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                String loadPath = url;
                if (url.startsWith("resLocal://")) {
                    loadPath = URLDecoder.decode("file://" + url.replace("resLocal://", ""));
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    String basePath = SPUtils.getBoolean("localSource", false)
                            ? "file://" + AssetsUtil.getSourceFilesDir(WXEnvironment.getApplication()) + File.separator + mPathKey
                            : mRemoteDistPath;
                    loadPath = url.startsWith("/") ? basePath + url : basePath + File.separator + url;
                }
                // The listener receives the url as it was passed in, not the resolved loadPath.
                Picasso.with(WXEnvironment.getApplication()).load(loadPath).into(view, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (strategy != null && strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(url, view, true, null);
                        }
                    }

                    @Override
                    public void onError() {
                        if (strategy != null && strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(url, view, false, null);
                        }
                    }
                });
            }
        }, 0);
    }
}
