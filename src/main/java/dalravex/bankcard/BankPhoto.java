package dalravex.bankcard;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Recognition of a bank card in a photo.
 */
public class BankPhoto {

    public BankPhoto(Context context) {
    }

    /**
     * Never null: strNumbers stays null when no card is read.
     */
    public EXBankCardInfo photoRec(Bitmap bitmap) {
        EXBankCardInfo cardInfo = EXBankCardReco.nativeRecoBankCardBitmap(bitmap);
        return cardInfo != null ? cardInfo : new EXBankCardInfo();
    }
}
