package com.sensetime.liveness.motion.ui.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows the preview of a SenseCamera; the camera starts once the surface exists.
 */
public class SenseCameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "SenseCameraPreview";
    private final SurfaceView mSurfaceView;
    private SenseCamera mCamera;
    private boolean mSurfaceAvailable;

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(SenseCamera camera) {
        mCamera = camera;
        startIfReady();
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    private void startIfReady() {
        if (mSurfaceAvailable && mCamera != null) {
            try {
                mCamera.start(mSurfaceView.getHolder());
            } catch (IOException e) {
                Log.e(TAG, "startIfReady: ", e);
            }
        }
    }

    /**
     * Maps a rect of this view onto the upright camera image (the preview turned a quarter, so its
     * height runs across the view). Returns null before a camera is set or the view is laid out.
     */
    public Rect convertViewRectToCameraPreview(Rect viewRect) {
        if (mCamera == null || viewRect == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        float scaleX = (float) mCamera.getPreviewHeight() / getWidth();
        float scaleY = (float) mCamera.getPreviewWidth() / getHeight();
        return new Rect((int) (viewRect.left * scaleX), (int) (viewRect.top * scaleY),
                (int) (viewRect.right * scaleX), (int) (viewRect.bottom * scaleY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceAvailable = true;
        startIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceAvailable = false;
        stop();
    }
}
