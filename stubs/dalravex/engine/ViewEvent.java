// Stand-in for the OCR engine dalravex.engine / dalravex.exocrengine (a vendor library with native code, not available).
package dalravex.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcelable;

import dalravex.cardrec.CardInfo;

public interface ViewEvent {

    enum ErrorType {
        IMAGE_AREA_ERROR, IMAGE_POINT_ERROR, IMAGE_ANGLE_ERROR, IMAGE_NO_ERROR
    }

    void imageOnErrorWithOrientation(ErrorType errorType, int orientation);

    void onRecoTimeOut(Bitmap image);

    void onLightChange(float lux);

    void refreshScanViewByRecoPause();

    void refreshScanViewByRecoContinue();

    void onBack();

    void onRecoCompleted(Parcelable result);

    void onRecoCompletedCommon(CardInfo result);

    void onDrawRect(PointF leftTop, PointF rightTop, PointF rightBottom, PointF leftBottom);

    void onCameraDenied();
}
