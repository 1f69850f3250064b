/*
 * Collects share parameters in a string-keyed map and turns them into one WeChat open SDK request.
 * The constructor creates and registers the API client; callers then chain setters and call
 * share(). share() reads only the text, title, viewToShare, imagePath and platform keys, so the
 * other setters just store values. Setters add or replace keys and nothing removes them, so a
 * reused instance carries earlier values into later requests.
 */
package com.fenvetix.shanghutong.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXSNS {

    /**
     * setBitmap and setViewToShare both write the "viewToShare" key, so whichever runs last
     * supplies the image.
     */
    private final HashMap<String, Object> shareParamsMap;
    private boolean silent;
    private boolean disableSSO;
    private IWXAPI api;

    public interface SharePlatform {
        String SinaWeibo = "SinaWeibo";
        String Wechat = "Wechat";
        String WechatMoments = "WechatMoments";
    }

    public WXSNS(Context context) {
        this.shareParamsMap = new HashMap();
        // The client is registered with the same id right away, ahead of any sendReq in share().
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Title and text are copied even when absent, which leaves those message fields null.
     */
    public void share() {
        // A request goes out as an image message when a bitmap or image path is set, because imageObj
        // then replaces this text object below. The text then survives only as the description.
        WXTextObject textObj = new WXTextObject();
        textObj.text = (String) shareParamsMap.get("text");

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = (String) shareParamsMap.get("text");
        msg.title = (String) shareParamsMap.get("title");

        WXImageObject imageObj;

        // A stored bitmap becomes the image data, and an imagePath may be set on the same object
        // too, so both can go out in one request.
        if (shareParamsMap.containsKey("viewToShare")) {
            Bitmap b = (Bitmap) shareParamsMap.get("viewToShare");
            imageObj = new WXImageObject(b);
        } else {
            imageObj = new WXImageObject();
        }

        if (shareParamsMap.containsKey("imagePath")) {
            imageObj.imagePath = String.valueOf(shareParamsMap.get("imagePath"));
        }

        if (shareParamsMap.containsKey("viewToShare") || shareParamsMap.containsKey("imagePath")) {
            msg.mediaObject = imageObj;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds tags each request so its response can be matched.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        // Only "Wechat" and "WechatMoments" pick a scene, chat session or timeline; any other
        // platform, or none, leaves scene unassigned.
        if (shareParamsMap.containsKey("platform") && String.valueOf(shareParamsMap.get("platform")).equals("Wechat")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareParamsMap.containsKey("platform") && String.valueOf(shareParamsMap.get("platform")).equals("WechatMoments")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        api.sendReq(req);
    }

    public WXSNS setSilent() {
        this.silent = true;
        return this;
    }

    public WXSNS setAddress(String address) {
        this.shareParamsMap.put("address", address);
        return this;
    }

    public WXSNS setTitle(String title) {
        this.shareParamsMap.put("title", title);
        return this;
    }

    public WXSNS setTitleUrl(String titleUrl) {
        this.shareParamsMap.put("titleUrl", titleUrl);
        return this;
    }

    public WXSNS setText(String text) {
        this.shareParamsMap.put("text", text);
        return this;
    }

    /**
     * Returns null only when the key is missing; a stored null text comes back as the string
     * "null" through String.valueOf.
     */
    public String getText() {
        return this.shareParamsMap.containsKey("text") ? String.valueOf(this.shareParamsMap.get("text")) : null;
    }

    /**
     * Null or empty paths are skipped, keeping any path already in the map.
     */
    public WXSNS setImagePath(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            this.shareParamsMap.put("imagePath", imagePath);
        }

        return this;
    }

    public WXSNS setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            this.shareParamsMap.put("imageUrl", imageUrl);
        }

        return this;
    }

    public WXSNS setUrl(String url) {
        this.shareParamsMap.put("url", url);
        return this;
    }

    public WXSNS setFilePath(String filePath) {
        this.shareParamsMap.put("filePath", filePath);
        return this;
    }

    public WXSNS setLatitude(float latitude) {
        this.shareParamsMap.put("latitude", latitude);
        return this;
    }

    public WXSNS setLongitude(float longitude) {
        this.shareParamsMap.put("longitude", longitude);
        return this;
    }

    public WXSNS setPlatform(String platform) {
        this.shareParamsMap.put("platform", platform);
        return this;
    }

    public WXSNS setMusicUrl(String url) {
        this.shareParamsMap.put("musicUrl", url);
        return this;
    }

    public WXSNS disableSSOWhenAuthorize() {
        this.disableSSO = true;
        return this;
    }

    /**
     * Captures at the view's current size. A view not yet laid out has width or height 0, so
     * createBitmap throws, and the catch leaves the map unchanged.
     */
    public WXSNS setViewToShare(View viewToShare) {
        try {
            Bitmap bmp = captureView(viewToShare, viewToShare.getWidth(), viewToShare.getHeight());
            this.shareParamsMap.put("viewToShare", bmp);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;
    }

    public WXSNS setBitmap(Bitmap bitmap) {
        this.shareParamsMap.put("viewToShare", bitmap);
        return this;
    }

    private void share(HashMap<String, Object> data) {

    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap at 4 bytes per pixel: a 1080 by 1920 capture
     * takes 2,073,600 × 4 = 8,294,400 bytes.
     */
    public static Bitmap captureView(View view, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }
}
