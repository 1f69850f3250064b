/*
 * Turns a JSON share request into either a clipboard copy or a WeChat share sent through one
 * shared WXSNS. The single instance must get init() before share(). share() reads "index" to pick
 * the clipboard (2), a chat (0) or moments (1), and reads "snsImageType" to pick the picture: a
 * downloaded web image (2), decoded Base64 data (3), the app logo (0) or a screenshot (1). Each
 * branch writes image keys into shareData, setSNS copies them plus text, title and url into WXSNS,
 * and then a platform is set and the request sent. Failures go to the caller's ShareCallback, but
 * success is reported only for the clipboard copy.
 */
package com.fenvetix.shanghutong.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.sharesdk.framework.utils.R;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.WeakRefHandler;
import com.fenvetix.appcomponent.lakalaweex.wxapi.ShareManager;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.shanghutong.utils.SHTDownFile;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWXManager {

    public static final String SNS_PLATFORM = "snsPlatform";

    private static final String SNS_TEXT = "text";
    private static final String SNS_TITLE = "title";
    private static final String SNS_URL = "url";
    private static final String SNS_IMAGE_PATH = "imagePath";
    private static final String SNS_IMAGE_URL = "image";
    private static final String SNS_PRINT_SCREEN = "printScreen";

    public static final String SNS_VIEW = "view";

    private WXSNS sns;
    private ShareManager.ShareCallback shareCallback;
    private String platString;

    /**
     * Routes what=1 to onSuccess and what=2 to onError of the download callback last stored in
     * myCallback; other codes are ignored, and every message counts as handled.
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
                    break;
            }
            return true;
        }
    });

    private ClipboardManager clipboardManager;

    /**
     * Replaced on each doloadShareImage call, so the handler always talks to the newest download's
     * callback.
     */
    private ShareManager.DownloadCallback myCallback = null;

    public interface DownloadCallback {
        void onSuccess();

        void onError();
    }

    public interface ShareCallback {
        void onSuccess(int index);

        void onError(String msg);

        void onCancel();
    }

    private ShareWXManager() {
    }

    public static ShareWXManager getInstance() {
        return ShareWXManager.InstanceHolder.INSTANCE;
    }

    /**
     * Must run before share(): the clipboard branch and every setSNS or platform call go through
     * the two fields set here. Calling it again replaces sns with a fresh, empty WXSNS.
     */
    public void init(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        sns = new WXSNS(context);
    }

    /**
     * Fixed spot in the app's private files directory, so the bundled logo is copied there only on
     * first use (see the snsImageType 0 case).
     */
    public String getLogoImgPath() {
        return WXApplication.mInstance.getFilesDir() + File.separator + "shareLogo.png";
    }

    /**
     * Returns without any callback when shareData is null or lacks "index"; index values other
     * than 0, 1 and 2 still configure sns but send nothing.
     */
    public void share(Context context, final JSONObject shareData, final ShareManager.ShareCallback callback) {
        if (shareData == null || !shareData.has("index")) {
            return;
        }

        final int index = shareData.optInt("index");

        // Index 2 needs no WeChat at all: it puts "url" on the clipboard (an empty string if
        // absent, via optString) and reports success at once.
        if (index == 2) {
            clipboardManager.setText(shareData.optString("url"));
            callback.onSuccess(index);
            return;
        }

        // Checks for the WeChat app package before any image work, so a missing app fails fast
        // without downloads or file copies.
        boolean isExsit = AppUtil.getInstance(context.getApplicationContext()).checkApkExist("com.tencent.mm");

        if (!isExsit) {
            callback.onError("未安装微信");
            return;
        }

        try {
            // A missing type defaults to the string "0", which optInt reads back as 0, so the logo
            // branch is taken.
            if (!shareData.has("snsImageType")) {
                shareData.put("snsImageType", "0");
            }

            // Web image case: the target file path goes into imagePath before downloading, so
            // setSNS later points sns at the downloaded file; configuring and sending happen only
            // in the download success callback.
            if (shareData.optInt("snsImageType") == 2 && shareData.has("image") && !TextUtils.isEmpty(shareData.optString("image"))) { //使用网络图片
                String picUrl = shareData.optString("image");
                String dir = R.getCachePath(context, "shareImage");
                File picFile = new File(dir, "lklShareImage.jpg");
                shareData.put("imagePath", picFile.getAbsolutePath());

                doloadShareImage(context, picUrl, picFile, new ShareManager.DownloadCallback() {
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
                        callback.onError("分享失败");
                    }
                });
            } else if (shareData.optInt("snsImageType") == 3 && shareData.has("imageData") && !TextUtils.isEmpty(shareData.optString("imageData"))) { //使用Base64图片数据
                // Base64 case: a string that Base64.decode rejects reports failure and stops
                // before sns is touched.
                String imageBase64Content = shareData.optString("imageData");
                byte[] decodeByte;
                try {
                    decodeByte = Base64.decode(imageBase64Content, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    callback.onError("分享失败");
                    return;
                }
                Bitmap b = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
                // setBitmap fills the same slot a screenshot uses, so WXSNS.share() sends this as
                // an image message.
                sns.setBitmap(b);

                setSNS(context, shareData, callback);

                switch (index) {
                    case 0:
                        shareWechat();
                        break;

                    case 1:
                        shareWechatMoments();
                        break;
                }

            } else { //使用截屏或者本地图片
                // Kept in a field so the exception handler below can report to it.
                shareCallback = callback;

                //默认使用图标
                if (shareData.has("snsImageType")) {
                    int imageType = shareData.optInt("snsImageType");

                    try {
                        switch (imageType) {
                            //图标
                            case 0: {
                                // Logo case: the asset copy happens only when the file is missing;
                                // a copy failure lands in the catch below and its message goes to
                                // the callback.
                                String logoPath = getLogoImgPath();
                                File logoImgFile = new File(logoPath);

                                if (!logoImgFile.exists()) {
                                    FileUtil.copyAssetFile(context, "welcone_icon.png", logoImgFile.getAbsolutePath());
                                }
                                shareData.put("imagePath", logoPath);
                            }
                            break;
                            //截屏
                            case 1:
                                // Only flags the request here; setSNS does the actual window
                                // capture.
                                shareData.put(SNS_PRINT_SCREEN, true);
                                break;
                            // Other types add no image key, so only image keys the caller already
                            // put in shareData decide the picture.
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        if (null != shareCallback) {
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
            // A JSONException from put() is only logged and the callback is not told.
            e.printStackTrace();
        }
    }

    private void shareToWeChat() {
    }

    private void shareWeibo() {
        sns.setSilent();
        sns.disableSSOWhenAuthorize();
        sns.setPlatform(WXSNS.SharePlatform.SinaWeibo);
        sns.share();
    }

    private void shareWechat() {
        // The platform string set here is what WXSNS.share() maps to a chat scene; moments below
        // use the timeline scene.
        sns.setPlatform(WXSNS.SharePlatform.Wechat);
        sns.share();
    }

    private void shareWechatMoments() {
        sns.setPlatform(WXSNS.SharePlatform.WechatMoments);
        sns.share();
    }

    /**
     * Screenshot beats imagePath, and imagePath beats image URL, so one image source is chosen per
     * call. Keys absent from platObj leave earlier values in sns in place, since WXSNS setters
     * only add or replace entries.
     */
    private void setSNS(Context context, JSONObject platObj, ShareManager.ShareCallback callBack) {
        if (sns == null) {
            return;
        }

        if (platObj == null) {
            return;
        }

        boolean usePrintView = false;

        if (platObj.has(SNS_PRINT_SCREEN)) {
            usePrintView = platObj.optBoolean(SNS_PRINT_SCREEN);
        }

        if (usePrintView) {
            // The cast fails for a non-Activity context; the empty catch then leaves sns without a
            // new screenshot and the share goes on.
            try {
                // the screen the share starts from
                sns.setViewToShare(((Activity) context).getWindow().getDecorView());

            } catch (Exception e) {
            }

        } else if (platObj.has(SNS_IMAGE_PATH)) {
            // setImagePath ignores empty paths, so an earlier path would remain.
            sns.setImagePath(platObj.optString(SNS_IMAGE_PATH));
        } else if (platObj.has(SNS_IMAGE_URL)) {
            sns.setImageUrl(platObj.optString(SNS_IMAGE_URL));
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
    }

    /**
     * Stores the callback for weakRefHandler and also calls it straight from the result lambda:
     * true maps to onSuccess, false to onError. The first lambda ignores its argument, and both
     * lambdas return null.
     */
    public void doloadShareImage(final Context context, String imgUrl, File shareFile, ShareManager.DownloadCallback callback) {
        this.myCallback = callback;
        SHTDownFile.INSTANCE.doloadShareImage(imgUrl, shareFile, o -> null, result -> {
            if (result) {
                callback.onSuccess();
            } else {
                callback.onError();
            }
            return null;
        });
    }

    private final class ShareEntity {
        int logo;
        String label;
    }

    /**
     * Holder defers creating the instance until getInstance() first touches this class; JVM class
     * initialization runs that creation once.
     */
    private static class InstanceHolder {
        public static final ShareWXManager INSTANCE = new ShareWXManager();
    }

}
