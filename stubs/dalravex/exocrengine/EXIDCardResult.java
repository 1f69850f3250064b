// Stand-in for the OCR engine dalravex.engine / dalravex.exocrengine (a vendor library with native code, not available).
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields of an ID card. type is 1 for the front, 2 for the back.
 */
public class EXIDCardResult implements Parcelable {

    public boolean isComplete;
    public int type;
    public String name, sex, nation, address, cardnum, birth, office, validdate;
    public Rect rtName, rtSex, rtNation, rtAddress, rtIDNum, rtFace, rtOffice, rtValid;
    public Bitmap stdCardIm;

    /**
     * The stand-in takes the card image as the standard card image; it has no use for the kernel
     * image.
     */
    public void setBitmap(Bitmap card, Bitmap kernel) {
        stdCardIm = card;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeStringArray(new String[]{name, sex, nation, address, cardnum, birth, office, validdate});
    }
}
