/*
 * Shares one back camera between the card scanners through a static instance that init creates.
 * Callers open it on a surface with openDriver, then call startPreview. Only after that do
 * autofocus and frame requests take effect. The previewing flag makes starting and stopping
 * repeatable without error, and closeDriver stops the preview and releases the camera. Frames come
 * one at a time via one-shot callbacks, so a scanner must request each next frame itself.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the back camera for the card scanners: opens it on a surface, runs its preview and hands
 * out single preview frames.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * This stays null until init is called, so get() returns null before then.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is stored so that the shared instance does not hold an
            // activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // An open camera is reused; only its display surface is replaced.
        if (camera == null) {
            // Camera.open() with no argument opens the first back camera and gives null when there
            // is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping the preview first resets previewing, so the next open camera starts its
            // preview again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        // Repeated calls do nothing while the preview runs or while no camera is open.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // A pending one-shot request is cleared, so no frame arrives after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame (NV21) goes to the callback.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        // Requests made while not previewing are dropped. The caller must call startPreview first
        // and request again afterwards.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                // No focus callback is passed, so the result is not reported. A failure is only
                // logged.
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                DebugLog.d("autoFocus failed: " + e);
            }
        }
    }

    public void enableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void disableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Cameras that report no flash modes, or not this mode, are left unchanged.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The screen size in pixels.
     */
    public Point getResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public Camera.Size getPreviewSize() {
        // The parameters are read again on each call, so the camera must be open.
        return camera.getParameters().getPreviewSize();
    }

    /**
     * Turns the preview to match the screen rotation of the activity.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's image is mirrored, so the turn is taken the other way. For
            // orientation 270 at rotation 0, (270 + 0) % 360 = 270 gives 90. For the back camera,
            // orientation 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
