package com.fenvetix.appcomponent.lakalaweex.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.activity.WxBaseActivity;
import com.fenvetix.appcomponent.lakalaweex.upgrade.LklPreferences;
import com.fenvetix.appcomponent.lakalaweex.util.BlurTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.File;
import java.net.URLDecoder;

public class ImageAdapter implements IWXImgLoaderAdapter {


    /**
     * Prefix for local cached resources, inserted directly before the relative part with no
     * separator added.
     */
    private final String mOutputPath;

    public ImageAdapter(String weexCache) {
        mOutputPath = weexCache;
    }


    @Override
    public void setImage(final String url, final ImageView view,
                         final WXImageQuality quality, final WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Without layout params, nothing loads and the listener is not called.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }

                int count = view.getLayoutParams().width;
                int count1 = view.getLayoutParams().height;
                // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so only views with
                // explicit positive sizes get an image; other views get no load and no listener
                // call.
                if (count > 0 && count1 > 0) {
                    // An empty URL clears the image and skips the listener.
                    if (TextUtils.isEmpty(url)) {
                        view.setImageBitmap(null);
                        return;
                    }
                    if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                        return;
                    }


                    String loadPath = url;
                    if(url.startsWith("reslocal://")){// 例如 reslocal://images/handon/achievement_mydefault.png
                          loadPath=URLDecoder.decode("file://"+url.replace("reslocal://",mOutputPath));
                           //去指定的文件夹找本地资源
                    }else if(!url.startsWith("http://")&&!url.startsWith("https://")){
                        if(url.startsWith("resLocal://")) {
                            loadPath=URLDecoder.decode("file://"+url.replace("resLocal://",""));
                        }else{
                            //其他相对路径从weex 服务器加载
                            String weexVersion = LklPreferences.getInstance().getString(WxBaseActivity.WEEX_VERSION,
                                    WXApplication.mInstance.defaultWeexVersion);
                            String bundleUrl=WXApplication.mInstance.WeexServer;
                            // With server S and version V in non-native mode, both "/img/a.png"
                            // and "img/a.png" resolve to S/V/img/a.png; in native mode the V
                            // segment is left out.
                            if(!WXApplication.mInstance.isNative) bundleUrl+=File.separator+weexVersion;
                            if(url.startsWith("/")){
                                if(url.startsWith("/assets")){//本地缓存的（assets/）图片资源
                                    loadPath="file://"+mOutputPath+url;
                                }else{
                                    loadPath=bundleUrl+url;
                                }
                            }else{
                                loadPath=bundleUrl+ File.separator+url;
                            }
                        }

                    }
                    Log.i("keke","loadimgpath:"+loadPath);

                        // Picasso loads asynchronously, and the callback reports the original url,
                        // not loadPath, to the listener.
                        Picasso.with(WXEnvironment.getApplication()).load(loadPath)
                                .transform(new BlurTransformation(strategy.blurRadius))
                                .config(Bitmap.Config.RGB_565)
                                .into(view, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        if (strategy.getImageListener() != null) {
                                            strategy.getImageListener().onImageFinish(url, view, true, null);
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        if (strategy.getImageListener() != null) {
                                            strategy.getImageListener().onImageFinish(url, view, false, null);
                                        }
                                    }
                                });



                }
            }
        }, 0);
    }


}
