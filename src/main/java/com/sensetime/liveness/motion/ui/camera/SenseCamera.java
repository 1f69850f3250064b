/*
 * Opens the camera with the requested facing and shows its preview on a surface. It also feeds
 * every preview frame to the preview callback. The Builder fixes the facing and the requested
 * size; by default these are the back camera and 640x480. start() opens the camera and picks the
 * nearest supported preview size, which then replaces the requested one. stop() releases the
 * camera so that start() can open it again. The callback is only read inside start(), so it must
 * be set before start() is called to take effect.
 */
package com.sensetime.liveness.motion.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the liveness screen: opens the camera of the requested facing, shows its preview
 * and hands each preview frame (NV21) to the preview callback.
 */
@SuppressWarnings("deprecation")
public class SenseCamera {

    /**
     * This is a Camera.CameraInfo facing constant. start() compares it with each camera's
     * info.facing.
     */
    private final int mFacing;
    /**
     * This holds the requested width until start() runs, and the chosen supported width after
     * that.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * This is set from the opened camera's info.orientation and stays 0 until start() finds a
     * camera.
     */
    private int mOrientation;
    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;

    private SenseCamera(Builder builder) {
        mFacing = builder.facing;
        mPreviewWidth = builder.previewWidth;
        mPreviewHeight = builder.previewHeight;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    /**
     * If a camera is already open, the call does nothing. A second start() therefore keeps the
     * current camera and preview size.
     */
    public void start(SurfaceHolder holder) throws IOException {
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop opens the first camera whose facing matches, then stops looking.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                mCamera = Camera.open(i);
                mOrientation = info.orientation;
                break;
            }
        }
        // When no camera matches, the method throws before any parameters are touched, and mCamera
        // stays null.
        if (mCamera == null) {
            throw new IOException("No camera with facing " + mFacing);
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Candidates are scored by |dw| + |dh|. For a 640x480 request, 1280x720 scores 640
                // + 240 = 880 and 800x600 scores 160 + 120 = 280, so 800x600 wins. Because the
                // comparison is strict, a tie keeps the earlier size.
                if (best == null || Math.abs(size.width - mPreviewWidth) + Math.abs(size.height - mPreviewHeight)
                        < Math.abs(best.width - mPreviewWidth) + Math.abs(best.height - mPreviewHeight)) {
                    best = size;
                }
            }
        }
        // If the camera lists no sizes, the requested size is kept and passed to setPreviewSize as
        // it is.
        if (best != null) {
            mPreviewWidth = best.width;
            mPreviewHeight = best.height;
        }
        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        mCamera.setParameters(parameters);
        mCamera.setPreviewDisplay(holder);
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
    }

    public void stop() {
        if (mCamera != null) {
            // The callback is cleared before the preview stops and the camera is released. This
            // keeps frames from reaching it afterwards.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Setting the field back to null lets a later start() open a camera again.
            mCamera = null;
        }
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    /**
     * Clockwise rotation of the camera image, in degrees.
     */
    public int getOrientation() {
        return mOrientation;
    }

    public static class Builder {

        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        private int previewWidth = 640;
        private int previewHeight = 480;

        public Builder(Context context) {
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(this);
        }
    }
}
