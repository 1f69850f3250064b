/*
 * Reports the result of recognising a chosen photo: the card read, or the image on failure.
 */
package dalravex.bankcard;

import android.graphics.Bitmap;

public interface PhotoCallBack {

    void onPhotoRecSuccess(EXBankCardInfo cardInfo);

    void onPhotoRecFailed(Bitmap bitmap);
}
