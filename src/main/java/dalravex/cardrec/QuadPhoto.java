package dalravex.cardrec;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import dalravex.exocrengine.DALRAVEXEngine;

import java.io.InputStream;

/**
 * Recognition of a card from a photo picked in the gallery.
 */
public class QuadPhoto {

    private final CaptureActivity activity;
    private ProgressDialog dialog;

    public QuadPhoto(CaptureActivity activity) {
        this.activity = activity;
    }

    public void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, CaptureActivity.PHOTO_ID);
    }

    /**
     * Recognises the photo picked off the main thread while the dialog shows; a card read ends the
     * scan, else a toast tells of the failure.
     */
    public void photoRec(final Intent data) {
        dialog = ProgressDialog.show(activity, null, "识别中…");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    DebugLog.d("photo not read: " + e);
                }
                final CardInfo result = bitmap == null ? null : photoRec(bitmap, RecCardManager.getInstance().getmCardType());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // the camera, restarted meanwhile, may have read a card and closed the screen
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (result != null) {
                            activity.nativehandleDecode(result);
                        } else {
                            Toast.makeText(activity, "未能识别照片中的证件", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public static CardInfo photoRec(Bitmap bitmap, RecCardManager.cardType type) {
        return DALRAVEXEngine.nativeRecoIDCardBitmap(bitmap);
    }
}
