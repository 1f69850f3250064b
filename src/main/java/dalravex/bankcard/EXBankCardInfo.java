/*
 * Result of a bank card read, held in public fields; strNumbers stays null when nothing was read.
 */
package dalravex.bankcard;

import android.graphics.Bitmap;

/**
 * 银行卡识别结果
 */
public class EXBankCardInfo {
    public String strNumbers;
    public String strBankName;
    public String strCardName;
    public String strCardType;
    public Bitmap bitmap;
    public Bitmap fullImage;
}
