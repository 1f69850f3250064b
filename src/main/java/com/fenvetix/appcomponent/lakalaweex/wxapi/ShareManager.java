/*
 * Singleton that shares a JSON payload to the Wechat chat or WechatMoments target through the SNS
 * wrapper, or copies its url to the clipboard. init has to run first, because it creates the
 * clipboard manager and the SNS instance that share and setSNS use. share chooses the image source
 * from snsImageType: 2 is a downloaded image, 3 is Base64 image data, 0 is the bundled logo file
 * and 1 is a screenshot. It then fills SNS through setSNS and starts the platform share. Results
 * reach the caller's ShareCallback, which is kept in a field that the inner CallBack reads when
 * the platform reports back.
 */
package com.fenvetix.appcomponent.lakalaweex.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.WeakRefHandler;
import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.callback.BitmapCallBack;
import com.fenvetix.library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {

    /**
     * JSON keys that setSNS and share read from the payload; share also writes imagePath and
     * printScreen into the payload before calling setSNS.
     */
    private final static String SNS_URL="url";
    private final static String SNS_IMAGE_URL="image";
    private final static String SNS_TEXT="text";
    private final static String SNS_TITLE="title";
    private final static String SNS_IMAGE_PATH="imagePath";
    private final static String SNS_PRINT_SCREEN="printScreen";
    public final static String SNS_PLATFORM = "snsPlatform";
    public final static String SNS_VIEW ="view";

    private ClipboardManager clipboardManager;
    private SNS sns;
    /**
     * Callback of the most recent share call. Every CallBack instance reports here, so platform
     * results reach whichever caller started the latest share.
     */
    private ShareCallback shareCallback;
    /**
     * Menu entries built by init, each with a label and a drawable; each init call appends two
     * more.
     */
    private List<ShareEntity> entities = new Vector<>();
    private String platString;

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialised, which the JVM
     * does once, so getInstance always returns the same object.
     */
    private static class InstanceHolder {
        public static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ShareManager() {
    }

    /**
     * Must be called before share. share uses clipboardManager for index 2 and sns for
     * snsImageType 3 without a null check.
     */
    public void init(Context context) {
        clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ShareEntity WechatMoments = new ShareEntity();
        ShareEntity wechat = new ShareEntity();
        WechatMoments.label = "微信好友";
        WechatMoments.logo = R.drawable.share_weixin;
        wechat.label = "微信朋友圈";
        wechat.logo = R.drawable.share_pengyouquan;
        entities.add(wechat);
        entities.add(WechatMoments);
        sns = new SNS(context);
    }

    /**
     * The logo file sits in the application's internal files directory; share copies a bundled
     * asset there the first time snsImageType 0 is used.
     */
    public String getLogoImgPath(){
        return WXApplication.mInstance.getFilesDir() +File.separator+"shareLogo.png";
    }


    /**
     * The index selects the action: 0 shares to Wechat, 1 to WechatMoments and 2 copies to the
     * clipboard; any other value passes the checks but starts no share. A payload without index
     * returns without calling back, and callback must be non-null for the clipboard, not-installed
     * and download-failure paths.
     */
    public void share(final Context context, final JSONObject shareData, final ShareCallback callback) {
        if(shareData == null || !shareData.has("index")){
            return;
        }
        final int index = shareData.optInt("index");
        //复制到粘贴板
        if(index == 2){
            // Copies the payload's url and reports success with index 2; the installed-app check
            // below is never reached in this case.
            clipboardManager.setText(shareData.optString("url"));
            callback.onSuccess(index);
            return;
        }

        // Both Wechat targets need the client app installed, so share fails early with an error
        // message when it is missing.
        boolean isExsit = AppUtil.getInstance(context.getApplicationContext()).checkApkExist("com.tencent.mm");
        if(!isExsit){
            callback.onError("未安装微信");
            return;
        }

        shareCallback = callback;
        try {
            // A missing type defaults to the logo. It is stored as the string "0", which optInt
            // still reads as 0, so the last branch below uses the bundled logo.
            if(!shareData.has("snsImageType")){
                shareData.put("snsImageType", "0");//LOGO
            }

            // Type 2 with a non-empty image URL. The target file path is written into the payload
            // first, so setSNS prefers imagePath over image, and the share starts only after the
            // download has been saved to that file.
            if(shareData.optInt("snsImageType")==2&&shareData.has(SNS_IMAGE_URL)&&!TextUtils.isEmpty(shareData.optString(SNS_IMAGE_URL))){
                String imageUrl=shareData.optString(SNS_IMAGE_URL);
                String path= cn.sharesdk.framework.utils.R.getCachePath(context,"shareImage");
                // The file name is fixed, so each type 2 share overwrites the previous download in
                // the cache directory.
                final File shareImageFile=new File(path,"lklShareImage.jpg");
                shareData.put(SNS_IMAGE_PATH,shareImageFile.getAbsolutePath());
                doloadShareImage(context, imageUrl, shareImageFile, new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        setSNS(context, shareData, callback);
                        switch (index) {
                            case 0:
                                shareWechat();
                                break;
                            case 1:
                                shareWechatMoments();
                                break;
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed download or save is reported with a generic failure message,
                        // and nothing is shared.
                        callback.onError("分享失败");
                    }
                });

            }else if(shareData.optInt("snsImageType")==3&&shareData.has("imageData")&&!TextUtils.isEmpty(shareData.optString("imageData"))){
                // Base64.decode throws IllegalArgumentException on malformed input; the outer
                // catch reports that as a share failure.
                byte []imageBytes= Base64.decode(shareData.optString("imageData"),Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length);
                // The decoded bitmap is set before setSNS runs; setSNS can still add an image path
                // or URL if the payload also carries imagePath or image.
                sns.setBitmap(bitmap);
                setSNS(context, shareData, callback);
                switch (index) {
                    case 0:
                        shareWechat();
                        break;
                    case 1:
                        shareWechatMoments();
                        break;
                }
            }else{
                shareCallback = callback;
                if(shareData.has("snsImageType")){
                    int type = shareData.optInt("snsImageType");
                    try {
                        // Type 0 copies the asset only when the logo file does not exist yet. Type
                        // 1 only marks the payload so that setSNS captures the screen, and any
                        // other type adds no image.
                        if(type==0){
                            String path = getLogoImgPath();
                            final File file=new File(path);
                            if(!file.exists()){
                                FileUtil.copyAssetFile(context,"welcone_icon.png",file.getAbsolutePath());
                            }
                            shareData.put("imagePath", path);
                        }else if(type==1){
                            shareData.put(SNS_PRINT_SCREEN,true);
                        }
                    } catch (Exception e) {
                        // A failed asset copy or JSON write stops the share and passes the
                        // exception message to the caller.
                        if(shareCallback!=null){
                            shareCallback.onError(e.getMessage());
                        }
                        return;
                    }
                }

                setSNS(context, shareData, callback);

                switch (index) {
                    case 0:
                        shareWechat();
                        break;
                    case 1:
                        shareWechatMoments();
                        break;
                }
            }
        } catch (JSONException e) {
            // A JSONException from put is only logged, and the caller gets no callback.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // Covers malformed imageData rejected by Base64.decode.
            callback.onError("分享失败");
        }

    }

    private void shareToWeChat() {
    }

    private void shareWeibo() {
        sns.setSilent();
        sns.disableSSOWhenAuthorize();
        sns.setPlatform("SinaWeibo");
        sns.share();
    }

    /**
     * The platform names set here, Wechat and WechatMoments, are the ones CallBack.onComplete
     * matches to report index 0 or 1.
     */
    private void shareWechat() {
        sns.setPlatform("Wechat");
        sns.setCallback(new CallBack());
        sns.share();
    }

    private void shareWechatMoments() {
        sns.setPlatform("WechatMoments");
        sns.setCallback(new CallBack());
        sns.share();
    }

    /**
     * Forwards sharesdk Platform events to the stored shareCallback, after running the
     * SNS.ShareCallback base behaviour first.
     */
    private final class CallBack extends SNS.ShareCallback {

        @Override
        public void onCancel(Platform platform, int i) {
            super.onCancel(platform, i);
            if(shareCallback != null){
                shareCallback.onCancel();
            }
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            super.onComplete(platform, i, hashMap);
            // A platform that matches neither Wechat name reports index -1.
            int index = -1;
            String platName = platform.getName();
            if(platName.equalsIgnoreCase("WechatMoments")){
                index = 1;
            }else if(platName.equalsIgnoreCase("Wechat")){
                index = 0;
            }
            if(shareCallback != null){
                shareCallback.onSuccess(index);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            super.onError(platform, i, throwable);
            // Message precedence works like this. The Wechat client-missing or not-supported
            // exceptions, matched by simple class name, override the SinaWeibo network text. If
            // the message is still empty, the throwable's own message is used.
            String ms = "";
            String platName = platform.getName();
            if(platName.equalsIgnoreCase("SinaWeibo")){
                ms="分享失败!请查看您的网络~";
            }

            String expName = throwable.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName)
                    || "WechatTimelineNotSupportedException".equals(expName)
                    || "WechatFavoriteNotSupportedException".equals(expName)) {

                ms="您的手机没有安装微信，请安装微信再分享!";
            }
            if(TextUtils.isEmpty(ms)){
                ms = throwable.getMessage();
            }
            if(shareCallback != null){
                shareCallback.onError(ms);
            }
        }
    }


    /**
     * Does nothing when sns or the payload is null. Otherwise it sets a screenshot when
     * printScreen is true, or else imagePath in preference to image, and then text, title and url
     * when they are present.
     */
    private void setSNS(Context context, JSONObject platObj, ShareCallback callBack){
        if(sns==null)return;
        if(platObj==null)return;
        boolean usePrintView = false;
        if (platObj.has(SNS_PRINT_SCREEN)) {
            usePrintView = platObj.optBoolean(SNS_PRINT_SCREEN);
        }

        if (usePrintView) {
            try {
                // the screen the share starts from
                View screen = ((Activity) context).getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                if (bitmap != null) {
                    sns.setBitmap(bitmap);
                }
            } catch (Exception e) {
            }
        } else {
            if(platObj.has(SNS_IMAGE_PATH)){
                sns.setImagePath(platObj.optString(SNS_IMAGE_PATH));
            }else if (platObj.has(SNS_IMAGE_URL)) {
                sns.setImageUrl(platObj.optString(SNS_IMAGE_URL));
            }
        }
        if (platObj.has(SNS_TEXT)) {
            sns.setText(platObj.optString(SNS_TEXT));
        }
        if (platObj.has(SNS_TITLE)) {
            sns.setTitle(platObj.optString(SNS_TITLE));
        }
        if (platObj.has(SNS_URL)) {
            sns.setUrl(platObj.optString(SNS_URL));
        }


        // Registers the result listener for every path; shareWechat and shareWechatMoments then
        // register a fresh one again before sharing.
        sns.setCallback(new CallBack());
    }

    /**
     * Menu entry made of a drawable resource id and a display label.
     */
    private final class ShareEntity {
        int logo;
        String label;
    }

    /**
     * Result contract for share: onSuccess receives 0, 1 or 2, or -1 when the platform name is not
     * recognised.
     */
    public interface ShareCallback {
        void onError(String message);
        void onSuccess(int index);
        void onCancel();
    }

    public interface DownloadCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Holds the latest download callback for the handler below, while the download listener itself
     * calls its callback argument directly.
     */
    private DownloadCallback myCallback = null;
    /**
     * Downloads url as a bitmap and writes it to shareFile as a JPEG at quality 80, then calls
     * onSuccess. A failed download or a failed write calls onError instead.
     */
    public void doloadShareImage(Context context, String url, final File shareFile, final DownloadCallback callback) {
        myCallback = callback;
        RetrofitManager.download()
                .url(url)
                .build()
                .execute(new BitmapCallBack() {
                    @Override
                    public void onSuccess(Bitmap data) {
                        try {
                            FileOutputStream out = new FileOutputStream(shareFile);
                            data.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            out.flush();
                            out.close();
                            callback.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, Throwable e) {
                        callback.onError();
                    }
                });
    }

    /**
     * Maps message what 1 to onSuccess and what 2 to onError on myCallback; other codes are
     * consumed and do nothing.
     */
    private WeakRefHandler weakRefHandler = new WeakRefHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (myCallback != null) {
                        myCallback.onSuccess();
                    }
                    break;
                case 2:
                    if (myCallback != null) {
                        myCallback.onError();
                    }
            }
            return true;
        }
    });
}
