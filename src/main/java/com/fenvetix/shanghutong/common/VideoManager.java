/*
 * Opens VideoActivity to record or to pick a video, passing the mode as the "type" string extra,
 * and stores the caller's callback in a public static field. Each successful call overwrites that
 * field, so only the most recent request's callback is kept.
 */
package com.fenvetix.shanghutong.common;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.shanghutong.activity.VideoActivity;
import com.fenvetix.shanghutong.listeners.VideoCallBack;

public class VideoManager {

    public static VideoCallBack mVideoCallBack;

    /**
     * 摄像
     */
    public static boolean takeVideo(Activity activity, VideoCallBack videoCallBack) {
        // With no activity, nothing is started, the stored callback stays unchanged and false is
        // returned.
        if (activity == null) {
            return false;
        }
        mVideoCallBack = videoCallBack;
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("type", "take");
        activity.startActivity(intent);
        return true;
    }

    /**
     * 选择
     */
    public static boolean selectVideo(Activity activity, VideoCallBack videoCallBack) {
        if (activity == null) {
            return false;
        }
        mVideoCallBack = videoCallBack;
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("type", "video");
        activity.startActivity(intent);
        return true;
    }

}
