/*
 * Runs the bank card scan. onCreate builds a surface with either the manager's custom view or a
 * tip text, then registers with BankManager. The camera starts once both a surface exists and the
 * activity is resumed. Each preview frame is a one-shot: frames with no card request the next one,
 * so the loop goes on until a card is read or the manager pauses. A read card, a camera failure or
 * a back press is reported through the manager. A gallery photo can also be recognised through
 * message 1006 and onActivityResult.
 */
package dalravex.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import dalravex.cardrec.CameraManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The bank card scan: hands each preview frame of the back camera to the engine until it reads a
 * card, then reports through BankManager.
 */
@SuppressWarnings("deprecation")
public class CardRecoActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * This is the request code for the gallery pick; onActivityResult ignores results with any
     * other code.
     */
    private static final int PHOTO_ID = 4134;
    private BankManager manager;
    private SurfaceView surfaceView;
    /**
     * This flag is set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to
     * choose between starting now and waiting for the surface.
     */
    private boolean hasSurface;

    /**
     * Messages come in by code. 1002 finishes the activity. 1003 turns the flashlight on or off
     * according to a Boolean in obj. 1004 restarts the preview and the frame loop. 1005 stops the
     * preview when the manager reports a stopped stream. 1006 opens the gallery.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    finish();
                    break;
                case 1003:
                    // obj must be a non-null Boolean for this cast and unboxing to work.
                    if ((Boolean) msg.obj) {
                        CameraManager.get().enableFlashlight();
                    } else {
                        CameraManager.get().disableFlashlight();
                    }
                    break;
                case 1004:
                    // Preview must start before the frame request, because CameraManager ignores
                    // requests while it is not previewing.
                    CameraManager.get().startPreview();
                    CameraManager.get().requestPreviewFrame(CardRecoActivity.this);
                    break;
                case 1005:
                    if (manager.isStopStream()) {
                        CameraManager.get().stopPreview();
                    }
                    break;
                case 1006:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_ID);
                    break;
            }
        }
    };

    Handler getmHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = BankManager.getInstance();
        // Only the first init creates the CameraManager; later calls reuse it.
        CameraManager.init(getApplication());
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        View view = manager.getView();
        if (manager.isUseView() && view != null) {
            // A view can have only one parent, so a custom view kept from an earlier scan is first
            // detached from its old parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
        } else {
            TextView tip = new TextView(this);
            tip.setText(manager.getScanTipText());
            tip.setTextColor(manager.getScanTipColor());
            root.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setContentView(root);
        // The manager gets this activity from here until onDestroy.
        manager.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface still exists but the camera was closed, so it is reopened
        // here.
        if (hasSurface) {
            startCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera on pause is what makes onResume reopen it.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.setActivity(null);
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().setCameraDisplayOrientation(this, 0, CameraManager.get().getCamera());
        } catch (IOException | RuntimeException e) {
            manager.setStatus(-1);
            manager.callBackData();
            finish();
            return;
        }
        // The preview is started first because requestAutoFocus and requestPreviewFrame do nothing
        // until it runs.
        CameraManager.get().startPreview();
        CameraManager.get().requestAutoFocus();
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // While paused, no next frame is requested, so the loop stays stopped until something
        // requests a frame again, such as message 1004.
        if (manager.isPause()) {
            return;
        }
        Camera.Size size = CameraManager.get().getPreviewSize();
        EXBankCardInfo cardInfo = EXBankCardReco.nativeRecoBankCard(data, size.width, size.height);
        if (cardInfo == null) {
            // The callback is one-shot, so each frame with no card must request the next one.
            CameraManager.get().requestPreviewFrame(this);
            return;
        }
        onCardRead(cardInfo);
    }

    /**
     * With a custom view, the card is passed on and the activity stays open. Otherwise status 0 is
     * reported and the activity finishes.
     */
    private void onCardRead(EXBankCardInfo cardInfo) {
        manager.setCardInfo(cardInfo);
        if (manager.isUseView()) {
            manager.callBackDataCustom(true);
        } else {
            manager.setStatus(0);
            manager.callBackData();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PHOTO_ID || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            EXBankCardInfo cardInfo = new BankPhoto(this).photoRec(bitmap);
            // photoRec never returns null, so a null strNumbers is the only sign that no card was
            // read.
            if (cardInfo.strNumbers != null) {
                onCardRead(cardInfo);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when a photo is read but no number is found, or when any step throws.
        // Failure goes through callBackDataCustom(false) whether or not a custom view is used.
        manager.callBackDataCustom(false);
    }

    @Override
    public void onBackPressed() {
        // Without a custom view, a back press is reported as status 1 before the activity closes.
        if (manager.isUseView()) {
            manager.onBack();
        } else {
            manager.setStatus(1);
            manager.callBackData();
        }
        super.onBackPressed();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes the camera start once for each surface.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface.
        hasSurface = false;
    }
}
