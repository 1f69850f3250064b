// Stand-in for the liveness SDK com.sensetime.ssidmobile (a vendor library with native code, not available).
// It keeps the SDK's licence check and has no face detection: start() reads the licence file that
// the config names and refuses it, LICENSE_FILE_NOT_FOUND when there is none, else LICENSE_INVALID,
// as the stand-in holds no means to verify a licence. So it never reports a motion or a success.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.InteractiveConfig;

import java.io.File;

public class STInteractiveLivenessDetector {

    public static final int LICENSE_FILE_NOT_FOUND = 1;
    public static final int LICENSE_INVALID = 2;

    private InteractiveConfig mConfig;
    private OnInteractiveLivenessListener mListener;

    public void initWithConfig(Context context, InteractiveConfig config, OnInteractiveLivenessListener listener) throws STException {
        if (context == null || config == null || listener == null) {
            throw new STException("context, config and listener are required");
        }
        mConfig = config;
        mListener = listener;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setOrientation(int orientation) {
    }

    public void setTargetRect(Rect rect) {
    }

    public void setDetectMotionTypes(int[] motions) {
    }

    public void start() {
        if (mListener == null) {
            return;
        }
        String licensePath = mConfig.getLicensePath();
        boolean found = licensePath != null && new File(licensePath).isFile();
        mListener.onFailure(found ? LICENSE_INVALID : LICENSE_FILE_NOT_FOUND, null);
    }

    public void cancel() {
    }

    /**
     * Takes one NV21 camera frame.
     */
    public void inputData(byte[] nv21, int width, int height) {
    }
}
