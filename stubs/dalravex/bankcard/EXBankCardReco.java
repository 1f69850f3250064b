// Stand-in for the native bridge of the bank card engine (a vendor library with native code, not available).
// It reads no image. The card in front of the camera, or in a picked photo, is the one the host (a
// test or the start command) hands in with handIn: its photo, number and bank name. A photo handed
// in without a number is not a card. Its bank table holds the handed-in card alone.
package dalravex.bankcard;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

public class EXBankCardReco {

    private static Bitmap sPhoto;
    private static String sNumber;
    private static String sBankName;

    public static synchronized void handIn(Bitmap photo, String cardNumber, String bankName) {
        sPhoto = photo;
        sNumber = cardNumber;
        sBankName = bankName;
    }

    public static int nativeGetVersion(byte[] version) {
        byte[] text = "stand-in".getBytes(Charset.forName("GB2312"));
        System.arraycopy(text, 0, version, 0, Math.min(text.length, version.length));
        return 0;
    }

    /**
     * Writes the bank name, GBK, into the first 64 bytes of result when the number shares its first
     * six digits with the handed-in card. Returns 0 when found, -1 otherwise.
     */
    public static synchronized int nativeQueryBankInfo(byte[] cardNo, int length, byte[] result, int resultLength) {
        String number = new String(cardNo, 0, length);
        if (sNumber == null || sBankName == null || number.length() < 6 || !sNumber.startsWith(number.substring(0, 6))) {
            return -1;
        }
        byte[] name = sBankName.getBytes(Charset.forName("GBK"));
        System.arraycopy(name, 0, result, 0, Math.min(name.length, Math.min(64, resultLength)));
        return 0;
    }

    /**
     * Recognises the bank card in a camera frame (NV21); null when no card is seen.
     */
    public static synchronized EXBankCardInfo nativeRecoBankCard(byte[] frame, int width, int height) {
        return card();
    }

    /**
     * Recognises the bank card in a still image, which must be the handed-in photo; null otherwise.
     */
    public static synchronized EXBankCardInfo nativeRecoBankCardBitmap(Bitmap image) {
        return image != null && image.sameAs(sPhoto) ? card() : null;
    }

    private static EXBankCardInfo card() {
        if (sPhoto == null || sNumber == null) {
            return null;
        }
        EXBankCardInfo info = new EXBankCardInfo();
        info.strNumbers = sNumber;
        info.strBankName = sBankName;
        info.bitmap = sPhoto;
        info.fullImage = sPhoto;
        return info;
    }
}
