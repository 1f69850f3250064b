/*
 * Drives the ID card scan for CaptureActivity. The constructor starts the preview and asks for the
 * first one-shot frame. Each frame goes to the engine; when nothing is read, the next frame is
 * requested, and a result goes to activity.nativehandleDecode. The last frame is kept so it can be
 * turned into a Bitmap. quitSynchronously ends the loop. takePicture can recognise a still photo
 * instead, and it restarts the frame loop when nothing is read.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;

import dalravex.exocrengine.DALRAVEXEngine;

import java.io.ByteArrayOutputStream;

/**
 * Runs the scan of CaptureActivity: hands each preview frame to the engine until it reads a card.
 */
@SuppressWarnings("deprecation")
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

    private final CaptureActivity activity;
    /**
     * This is the most recent frame, stored even while paused, for getLastData.
     */
    private byte[] lastFrame;
    /**
     * Cleared by quitSynchronously so that frames arriving afterwards are ignored.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        CameraManager.get().startPreview();
        restartAutoFocus();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running) {
            return;
        }
        // The frame is stored before the pause check, so getLastData has an image even while
        // recognition is paused.
        lastFrame = data;
        // While paused, no next frame is requested, so the loop waits for restartAutoFocus.
        if (RecCardManager.getInstance().isPause()) {
            return;
        }
        Camera.Size size = CameraManager.get().getPreviewSize();
        CardInfo result = DALRAVEXEngine.nativeRecoIDCard(data, size.width, size.height);
        if (result == null) {
            // Frame requests are one-shot, so the next one is asked for after each miss.
            CameraManager.get().requestPreviewFrame(this);
            return;
        }
        activity.nativehandleDecode(result);
    }

    /**
     * The last preview frame as an image, or null before the first frame.
     */
    public Bitmap getLastData() {
        if (lastFrame == null) {
            return null;
        }
        Camera.Size size = CameraManager.get().getPreviewSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // NV21 has no direct Bitmap decoder. The frame is compressed to JPEG at quality 90, and
        // the JPEG is then decoded.
        new YuvImage(lastFrame, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public void restartAutoFocus() {
        CameraManager.get().requestAutoFocus();
        // Requesting a frame here also restarts a loop that stopped on pause or after a miss.
        CameraManager.get().requestPreviewFrame(this);
    }

    public void pausePreview() {
        CameraManager.get().stopPreview();
    }

    public void quitSynchronously() {
        // running is cleared first so that a frame already on its way is ignored. All queued
        // messages are then dropped.
        running = false;
        CameraManager.get().stopPreview();
        removeCallbacksAndMessages(null);
    }

    /**
     * Takes a still picture and recognises it.
     */
    public void takePicture() {
        // The camera must be open; getCamera() gives null after closeDriver.
        CameraManager.get().getCamera().takePicture(activity.getShutterCallback(), null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                activity.stopPb();
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                CardInfo result = QuadPhoto.photoRec(picture, RecCardManager.getInstance().getmCardType());
                if (result != null) {
                    activity.nativehandleDecode(result);
                } else {
                    // Taking a picture stops the preview while CameraManager still counts it as
                    // running. Stopping first clears that flag, so startPreview really starts the
                    // preview again and the frame loop can go on.
                    CameraManager.get().stopPreview();
                    CameraManager.get().startPreview();
                    restartAutoFocus();
                }
            }
        });
    }
}
