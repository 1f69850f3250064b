/*
 * Plays a video inside an LKLVideoview from the "src" and "loop" props. Playback waits until both
 * props have been set: each setter calls start(), which only proceeds once the path is non-empty,
 * the view exists and the loop flag has arrived, so whichever prop comes second starts the video.
 * The src value "native" plays the bundled splash resource. A placeholder drawable covers the view
 * until the player is prepared.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.view.videoview.LKLVideoview;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class VideoComponent extends WXComponent<VideoView> {
    private VideoView videoView;
    private Context context;
    private String path;
    private boolean loop = false;
    /**
     * Gates start() so that playback never begins before the loop setting is known.
     */
    private boolean hasSetLoop = false;

    public VideoComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public VideoComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected VideoView initComponentHostView(Context context) {
        this.context = context;
        videoView = new LKLVideoview(context);
        return videoView;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String path) {
        this.path = path;
        start();
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean loop) {
        this.loop = loop;
        hasSetLoop = true;
        start();
    }

    /**
     * Synchronized because both prop setters call it; setting either prop again restarts from the
     * beginning.
     */
    public synchronized void start() {
        if (!TextUtils.isEmpty(path) && videoView != null && hasSetLoop) {
            if ("native".equals(path)) {
                // Builds an android.resource URI from the package name and the raw resource id.
                String uriPath = "android.resource://" + context.getPackageName() + "/" + R.raw.splash;
                videoView.setVideoURI(Uri.parse(uriPath));
            } else {
                videoView.setVideoPath(path);
            }

            // The placeholder stays as the background until onPrepared clears it.
            videoView.setBackground(videoView.getResources().getDrawable(R.drawable.pic_qdy));
            videoView.seekTo(0);
            videoView.requestFocus();
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // The loop field is read at prepare time, so a loop change made before
                    // preparation still applies.
                    mp.setLooping(loop);
                    videoView.setBackground(null);
                }
            });

        }
    }
}
