/*
 * Reports how a bank card scan ended: camera denied, card read, failure with an image, or cancel.
 */
package dalravex.bankcard;

import android.graphics.Bitmap;

public interface DataCallBack {

    void onCameraDenied();

    void onRecSuccess(int status, EXBankCardInfo cardInfo);

    void onRecFailed(int status, Bitmap bitmap);

    void onRecCanceled(int status);
}
