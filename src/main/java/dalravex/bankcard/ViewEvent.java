/*
 * Events for a custom scan view: timeout, denied camera, card found, back, light level, and layout
 * queries by orientation.
 */
package dalravex.bankcard;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface ViewEvent {

    void onTimeOut(Bitmap bitmap);

    void onCameraDenied();

    void onBankCardDetected(EXBankCardInfo cardInfo);

    Rect getRectByOrientation(int orientation);

    void invalideView(int orientation);

    void onBack();

    void onLightChanged(float lux);
}
