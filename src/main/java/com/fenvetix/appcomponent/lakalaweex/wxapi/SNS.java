/*
 * Builder that fills one parameter map through chained setters. share then hands the whole map,
 * together with the callback, to the ShareSDK Platform named by the map's "platform" entry. Call
 * share only after the setters; calling a setter again overwrites its earlier value.
 */
package com.fenvetix.appcomponent.lakalaweex.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Collects share fields and sends them through the ShareSDK platform named by setPlatform.
 */
public class SNS {

    private final Context context;
    private final HashMap<String, Object> shareParamsMap = new HashMap<>();
    private ShareCallback callback;

    /**
     * The callbacks are empty by default, so a subclass overrides only the events it needs.
     */
    public static class ShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    }

    public SNS(Context context) {
        this.context = context;
    }

    public void share() {
        // If setPlatform was never called, the map has no "platform" entry and String.valueOf
        // yields the name "null".
        Platform platform = new Platform(context, String.valueOf(shareParamsMap.get("platform")));
        // This is null unless setCallback ran before share.
        platform.setPlatformActionListener(callback);
        // The map passed on still contains the "platform" entry alongside the share fields.
        platform.share(shareParamsMap);
    }

    public SNS setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Weibo's options: the share platform offers WeChat only, so they change nothing. */
    public SNS setSilent() {
        return this;
    }

    public SNS disableSSOWhenAuthorize() {
        return this;
    }

    public SNS setPlatform(String platform) {
        shareParamsMap.put("platform", platform);
        return this;
    }

    public SNS setTitle(String title) {
        shareParamsMap.put("title", title);
        return this;
    }

    public SNS setText(String text) {
        shareParamsMap.put("text", text);
        return this;
    }

    public SNS setUrl(String url) {
        shareParamsMap.put("url", url);
        return this;
    }

    public SNS setImagePath(String imagePath) {
        // Null or empty paths are skipped, so an earlier non-empty value is kept rather than
        // cleared.
        if (!TextUtils.isEmpty(imagePath)) {
            shareParamsMap.put("imagePath", imagePath);
        }
        return this;
    }

    public SNS setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            shareParamsMap.put("imageUrl", imageUrl);
        }
        return this;
    }

    public SNS setBitmap(Bitmap bitmap) {
        // Unlike the path and URL setters, this stores a null bitmap as it is.
        shareParamsMap.put("viewToShare", bitmap);
        return this;
    }
}
