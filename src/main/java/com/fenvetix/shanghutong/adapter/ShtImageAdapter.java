package com.fenvetix.shanghutong.adapter;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.util.BlurTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

public class ShtImageAdapter implements IWXImgLoaderAdapter {
    /**
     * Prefix joined directly to the relative path in getImagePath with no separator added, so
     * "/sdcard/app/" + "img/a.png" gives "/sdcard/app/img/a.png".
     */
    private final String mOutputPath;

    public ShtImageAdapter(String home) {
        this.mOutputPath = home;
    }

    @Override
    public void setImage(final String url, final ImageView view,
                         WXImageQuality quality, final WXImageStrategy strategy) {
        // Runs on the UI thread because it reads the view's layout params and sets its bitmap; the
        // delay is 0 ms.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Without layout params there is no size to check, so the request is dropped and
                // no listener is called.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                final int w = view.getLayoutParams().width;
                final int h = view.getLayoutParams().height;
                // Sizes of 0 or below are skipped, which includes MATCH_PARENT (-1) and
                // WRAP_CONTENT (-2), so only views with explicit pixel sizes get an image.
                if (w <= 0 || h <= 0) {
                    return;
                }
                // A null or empty URL clears any earlier bitmap on the view; the listener is not
                // notified in this case.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;

                }
                if(view.getLayoutParams().width<=0||view.getLayoutParams().height<=0){
                    return;
                }

                Log.i("ShtImageAdapter", "loadimgpath:" + getImagePath(url));
                // strategy must be non-null because its blurRadius is read unconditionally;
                // RGB_565 uses 2 bytes per pixel and keeps no alpha channel.
                Picasso.with(WXEnvironment.getApplication())
                        .load(getImagePath(url))
                        .transform(new BlurTransformation(strategy.blurRadius))
                        .config(Bitmap.Config.RGB_565)
                        .into(view, new Callback() {

                            @Override
                            public void onSuccess() {
                                // Success reports true with no extra result map; nothing is
                                // reported when no listener is set.
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(
                                            url, view, true, null);
                                }
                            }

                            @Override
                            public void onError() {
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(
                                            url, view, false, null);
                                }

                            }
                        });
            }
        }, 0);

    }

    public String getImagePath(String path) {
        String localPath = path;
        // Uses contains, not startsWith, so a local path that merely includes "http" anywhere is
        // also returned unchanged.
        if (!path.contains("http") && !path.contains("https")) {
            String tempUrl = path;
            String[] items = tempUrl.split("//");
            if (items.length >= 2) {
                tempUrl = items[1];
            }
            // URLDecoder.decode turns %XX escapes and '+' into characters, so a literal '+' in a
            // file name becomes a space.
            String urlPath = URLDecoder.decode(mOutputPath + tempUrl);
            File oFile = new File(urlPath);
            File urlFile = new File(tempUrl);
            if (oFile.exists()) {
                localPath = "file://" + urlPath;
            } else if(urlFile.exists()) {
                localPath = "file://" + tempUrl;
            }else if(path.startsWith("resLocal://")){
                localPath = "file://" + path.replace("resLocal://","");
                localPath=URLDecoder.decode(localPath);
            } else if(bAssetsFile(tempUrl)){
                localPath = "file:///android_asset/" + tempUrl;
            }else {
                // Last resort: the relative path is appended to the app's Weex server base with a
                // "/" between them.
                final String mWeexServer = WXApplication.mInstance.WeexServer;
                localPath = mWeexServer + "/" + tempUrl;
            }

        }

        return localPath;
    }

    /**
     * Splits the path into a last segment and a directory prefix, so "img/a.png" lists "img/" and
     * looks for "a.png". Returns false when nothing matches or the listing throws.
     */
    private boolean bAssetsFile(String pt){
        boolean b=false;
        AssetManager am = WXApplication.mInstance.getAssets();
        String [] assetPath=pt.split("/");
        String imageName=assetPath[assetPath.length-1];
        String imagePath=pt.replace(imageName,"");
        // AssetManager paths are relative to the assets root, so a leading slash is removed.
        if(imagePath.startsWith("/")){
            imagePath=imagePath.substring(1);
        }
        try {
            String[] names = am.list(imagePath);
            for(int i=0;i<names.length;i++){
                if(names[i].equals(imageName)){
                    b=true;
                    System.out.println("存在！");
                    return b;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("不存在！");
        return b;
    }
}
