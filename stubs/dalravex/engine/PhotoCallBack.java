// Stand-in for the OCR engine dalravex.engine / dalravex.exocrengine (a vendor library with native code, not available).
package dalravex.engine;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.cardrec.CardInfo;

public interface PhotoCallBack {

    void onPhotoRecSuccess(CardInfo result);

    void onPhotoRecParticularSuccess(Parcelable result);

    void onPhotoRecFailed(Bitmap bitmap);
}
