/*
 * Carries one recognition result: two bitmaps, a shadow flag and the list of recognised fields.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别结果：卡片图像和识别出的各项
 */
public class CardInfo {
    public Bitmap cardImg;
    public Bitmap kernelImg;
    public boolean hasShadow;
    public List<RecoItem> itemArray = new ArrayList<RecoItem>();
}
