/*
 * Stand-in for ShareSDK's (MobTech, cn.sharesdk) share platform; ShareSDK is not served.
 * The WeChat platforms ("Wechat", "WechatMoments") hand the share to the WeChat OpenSDK that is
 * on the class path: with no WeChat app present the listener gets a WechatClientNotExistException.
 * Other platforms are not offered and report an error.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    public Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keys read: text, title, url, imagePath, viewToShare (Bitmap).
     */
    public void share(HashMap<String, Object> params) {
        boolean moments = "WechatMoments".equals(name);
        if (!moments && !"Wechat".equals(name)) {
            error(new UnsupportedOperationException(name + " is not available"));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        if (!api.isWXAppInstalled()) {
            error(new WechatClientNotExistException());
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (params.get("url") != null) {
            msg.mediaObject = new WXWebpageObject((String) params.get("url"));
        } else if (params.get("viewToShare") != null) {
            msg.mediaObject = new WXImageObject((Bitmap) params.get("viewToShare"));
        } else if (params.get("imagePath") != null) {
            WXImageObject image = new WXImageObject();
            image.imagePath = (String) params.get("imagePath");
            msg.mediaObject = image;
        } else {
            WXTextObject text = new WXTextObject();
            text.text = (String) params.get("text");
            msg.mediaObject = text;
        }
        msg.title = (String) params.get("title");
        msg.description = (String) params.get("text");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // onComplete comes as soon as WeChat accepts the request, before the user has sent or
        // dropped the share, and onCancel is never called; ShareSDK reports the outcome the user
        // reaches in WeChat, cancel included.
        if (api.sendReq(req)) {
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, params);
            }
        } else {
            error(new RuntimeException("WeChat refused the share"));
        }
    }

    private void error(Throwable throwable) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, throwable);
        }
    }

    public static class WechatClientNotExistException extends RuntimeException {
    }
}
