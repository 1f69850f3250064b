/*
 * Base activity for the motion liveness check, which subclasses fill in with the camera, preview,
 * detector and views. onResume wires the camera to this preview callback and starts the preview,
 * onPause stops it, and onDestroy releases the sound player and cancels the detector. Frames reach
 * the detector only between resume and pause, gated by mStartInputData. Helpers turn motion and
 * error codes into prompt texts.
 */
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sensetime.liveness.motion.type.StepBean;
import com.sensetime.liveness.motion.ui.camera.NativeMotion;
import com.sensetime.liveness.motion.ui.camera.SenseCamera;
import com.sensetime.liveness.motion.ui.camera.SenseCameraPreview;
import com.sensetime.liveness.motion.util.MediaController;
import com.sensetime.liveness.motion.view.AbstractOverlayView;
import com.sensetime.ssidmobile.sdk.liveness.interactive.STInteractiveLivenessDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the motion liveness screen: runs the camera while the screen is in front and feeds its
 * frames to the detector while mStartInputData is set.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractCommonMotionLivingActivity extends Activity implements Camera.PreviewCallback {

    protected TextView mTipsView;
    protected TextView layout_motions_hint;
    /**
     * The motion whose notice the sound button replays; -1 for none.
     */
    protected int mCurrentMotionIndex = -1;
    /**
     * Camera orientation, refreshed on every resume.
     */
    protected int mFaceOrientation;
    protected boolean mIsVoiceOn;
    protected boolean mStartInputData;
    protected STInteractiveLivenessDetector mDetector;
    /**
     * Default order of the four motions; getDescription has a prompt for each.
     */
    protected int[] mSequences = {NativeMotion.CV_LIVENESS_BLINK, NativeMotion.CV_LIVENESS_MOUTH,
            NativeMotion.CV_LIVENESS_HEADNOD, NativeMotion.CV_LIVENESS_HEADYAW};
    protected List<StepBean> mCurrentStepBeans = new ArrayList<>();
    protected AbstractOverlayView mOverlayView;
    protected SenseCameraPreview mCameraPreviewView;
    protected SenseCamera mSenseCamera;

    public abstract void changeHint(int res);

    abstract void rebegin(int errorCode);

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing starts until a subclass has set mSenseCamera; mCameraPreviewView must then be
        // set too.
        if (mSenseCamera != null) {
            mSenseCamera.setPreviewCallback(this);
            mCameraPreviewView.start(mSenseCamera);
            mFaceOrientation = mSenseCamera.getOrientation();
            // Set last, after the callback and preview are running.
            mStartInputData = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the preview stops, so frames still arriving are dropped.
        mStartInputData = false;
        if (mCameraPreviewView != null) {
            mCameraPreviewView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaController.getInstance().release();
        if (mDetector != null) {
            mDetector.cancel();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mStartInputData && mDetector != null) {
            // The frame size comes from the camera's preview dimensions, which the detector needs
            // to read the raw bytes.
            mDetector.inputData(data, mSenseCamera.getPreviewWidth(), mSenseCamera.getPreviewHeight());
        }
    }

    /**
     * The text for a detector error code; "" when there is none, so callers fall back to their own.
     */
    String getErrorNotice(int errorCode) {
        // Only the two licence codes have text; every other code falls to the empty default.
        switch (errorCode) {
            case STInteractiveLivenessDetector.LICENSE_FILE_NOT_FOUND:
                return "授权文件不存在";
            case STInteractiveLivenessDetector.LICENSE_INVALID:
                return "授权文件无效";
            default:
                return "";
        }
    }

    void showError(String msg) {
        // Empty text shows nothing, so a code without a notice gives no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    String getDescription(int motion) {
        switch (motion) {
            case NativeMotion.CV_LIVENESS_BLINK:
                return "请眨眨眼";
            case NativeMotion.CV_LIVENESS_MOUTH:
                return "请张张嘴";
            case NativeMotion.CV_LIVENESS_HEADNOD:
                return "请上下点头";
            case NativeMotion.CV_LIVENESS_HEADYAW:
                return "请左右摇头";
            default:
                return "";
        }
    }

    boolean checkPermission(String... permissions) {
        // All listed permissions must be granted; with none listed the result is true.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
