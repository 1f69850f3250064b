// Stand-in for the OCR engine dalravex.engine / dalravex.exocrengine (a vendor library with native code, not available).
// It reads no image. The card in front of the camera, or in a picked photo, is the one the host (a
// test or the start command) hands in with handIn: its photo and its fields, keyword then text, as
// the engine names them (姓名, 性别, 民族, 出生日期, 住址, 公民身份号码, 签发机关, 有效日期). A photo
// handed in without fields is not a card. It locates no text: each field's box is the whole card.
package dalravex.exocrengine;

import android.graphics.Bitmap;

import dalravex.cardrec.CardInfo;
import dalravex.cardrec.RecoItem;

public class DALRAVEXEngine {

    private static Bitmap sPhoto;
    private static String[] sFields = new String[0];

    public static synchronized void handIn(Bitmap photo, String... keywordsAndTexts) {
        sPhoto = photo;
        sFields = keywordsAndTexts;
    }

    /**
     * The stand-in crops no card image out of a frame, so the extract mode has no effect.
     */
    public static void nativeSetExtractImageMode(int mode) {
    }

    public static void nativeSetExtractImageMode2(int mode, int margin) {
    }

    /**
     * Recognises the ID card in a camera frame (NV21); null when no card is seen.
     */
    public static synchronized CardInfo nativeRecoIDCard(byte[] frame, int width, int height) {
        return card();
    }

    /**
     * Recognises the ID card in a still image, which must be the handed-in photo; null otherwise.
     */
    public static synchronized CardInfo nativeRecoIDCardBitmap(Bitmap image) {
        return image != null && image.sameAs(sPhoto) ? card() : null;
    }

    private static CardInfo card() {
        if (sPhoto == null || sFields.length < 2) {
            return null;
        }
        CardInfo info = new CardInfo();
        info.cardImg = sPhoto;
        info.kernelImg = sPhoto;
        String box = "0,0," + sPhoto.getWidth() + "," + sPhoto.getHeight();
        for (int i = 0; i + 1 < sFields.length; i += 2) {
            info.itemArray.add(new RecoItem(sFields[i], sFields[i + 1], box));
        }
        return info;
    }
}
