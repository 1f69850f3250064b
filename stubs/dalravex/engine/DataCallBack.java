// Stand-in for the OCR engine dalravex.engine / dalravex.exocrengine (a vendor library with native code, not available).
package dalravex.engine;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.cardrec.CardInfo;
import dalravex.cardrec.Status;

public interface DataCallBack {

    void onRecParticularSuccess(Status status, Parcelable result);

    void onRecSuccess(Status status, CardInfo result);

    void onRecCanceled(Status status);

    void onRecFailed(Status status, Bitmap bitmap);

    void onCameraDenied();
}
