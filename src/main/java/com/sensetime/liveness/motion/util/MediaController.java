/*
 * Plays a 200 ms beep for a motion through one shared ToneGenerator. Each call releases the
 * previous generator first. A motion outside the blink-to-headyaw range plays nothing.
 */
package com.sensetime.liveness.motion.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.sensetime.liveness.motion.ui.camera.NativeMotion;

/**
 * Plays the notice of a motion, a short beep.
 */
public class MediaController {

    private static final MediaController INSTANCE = new MediaController();
    private ToneGenerator mToneGenerator;

    public static MediaController getInstance() {
        return INSTANCE;
    }

    public void playNotice(Context context, int motion) {
        // Releasing first means only one generator exists at a time, even when the motion that
        // follows is rejected.
        release();
        if (motion < NativeMotion.CV_LIVENESS_BLINK || motion > NativeMotion.CV_LIVENESS_HEADYAW) {
            return;
        }
        // The generator is kept after the tone ends and is freed by the next playNotice or by
        // release().
        mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
    }

    public void release() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }
}
