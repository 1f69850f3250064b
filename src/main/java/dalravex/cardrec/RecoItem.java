package dalravex.cardrec;

/**
 * One recognised field: the engine's keyword, the text read, and its box as "left,top,right,bottom".
 */
public class RecoItem {
    public String KeyWord;
    public String OCRText;
    public String rect;

    public RecoItem(String keyWord, String ocrText, String rect) {
        KeyWord = keyWord;
        OCRText = ocrText;
        this.rect = rect;
    }
}
