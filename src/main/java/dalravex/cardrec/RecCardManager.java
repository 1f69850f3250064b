/*
 * Holds the single shared state for card scanning and turns recognition output into callbacks.
 * Callers start a camera scan through recognize, which probes the camera and launches
 * CaptureActivity, or recognize a still bitmap with recPhoto or recPhotoAsync. Package classes
 * report the outcome through setStatus and setResult, then call nativeOnDetected or
 * customNativeOnDetected. Those methods map the CardInfo item list into an EXIDCardResult, fire
 * the registered callback or view event, and clear the shared result. When a custom View is set,
 * the public control methods post numbered messages to the capture activity's handler, which
 * setmContext must have supplied first.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import dalravex.engine.DataCallBack;
import dalravex.engine.PhotoCallBack;
import dalravex.engine.ViewEvent;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别卡片
 */

public class RecCardManager {
    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, when getInstance first
     * touches this class, with no explicit locking.
     */
    private static class LazyHolder {
        private static RecCardManager INSTANCE = new RecCardManager();
    }
    // 回调
    private DataCallBack callBack;
    // 事件view
    private ViewEvent viewEvent;
    /**
     * Handler of the running capture activity, set by setmContext; every message-posting method
     * here skips its work while this is null.
     */
    private Handler recoHandler;
    /**
     * Private, so the holder is the only source of instances; the static result starts as an empty
     * CardInfo here rather than null.
     */
    private RecCardManager() {
        result = new CardInfo();
    }

    /**
     * Maps three flags to one error type with a fixed priority: area beats point, point beats
     * angle, and IMAGE_NO_ERROR is reported only when all three are false. Example:
     * takeClose=false, out=true, angleError=true gives IMAGE_POINT_ERROR. The orientation passes
     * through unchanged, and nothing is sent while no view event is registered.
     */
    public void imageOnError(boolean takeClose, boolean out, boolean angleError, int Orientation) {
        if (viewEvent == null) {
            return;
        }
        if (takeClose) {
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_AREA_ERROR, Orientation);
        } else if (out) {
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_POINT_ERROR, Orientation);
        } else if (angleError) {
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_ANGLE_ERROR, Orientation);
        } else {
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_NO_ERROR, Orientation);
        }
    }

    /**
     * A null image is dropped, so onRecoTimeOut always receives a bitmap; only a view event is
     * told, never the DataCallBack.
     */
    public void onTimeOut(Bitmap image) {
        if (viewEvent != null) {
            if (image != null) {
                viewEvent.onRecoTimeOut(image);
            }
        }
    }

    /**
     * Each constant is a single bit (1, 2, 4, 8), so modes can be ORed together; setScanMode
     * combines FINE, BOARDER and DETECT into 2|4|8 = 14.
     */
    private static final int EXTRACT_IDCARD_IMAGE_MODE_FAST     = 1;  //尽量保证速度
    private static final int EXTRACT_IDCARD_IMAGE_MODE_FINE     = 2;
    private static final int EXTRACT_IDCARD_IMAGE_MODE_BOARDER  = 4;
    private static final int EXTRACT_IDCARD_IMAGE_MODE_DETECT   = 8;


    //获取亮光情况
    public void onLightChanged(float km) {
        // Light readings reach the view event only in custom-view mode; with the built-in UI they
        // are ignored here.
        if (!isCustom) {
            return;
        }
        if (viewEvent != null) {
            viewEvent.onLightChange(km);
        }
    }

    public static RecCardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The capture activity, set by setmContext and cleared by onBack; getActivity exposes it only
     * in custom-view mode.
     */
    private Activity activity;
    /********************   自定义View  *****************************/
    // 是否使用自定义view
    private boolean isCustom = false;
    // 是否暂停识别
    private boolean Pause = false;
    // tip距上边界距离
    private int tipMarginTop = 400;
    // tip显示文字
    private String tipText = "不要再相似背景环境使用";
    // tip字体大小
    private int tipTextSize = 40;
    // tip文字颜色
    private int tipTextColor = 0xFFFFFF;
    // 通过照片识别完成后，切片图是否显示原图
    private boolean photoRecUseOriginalImg = false;
    // 自动开启闪光灯
    private boolean autoFlash = true;
    // 设置识别时长
    private long timeOut = 10000;
    // 识别时长设定是否有效
    private boolean useTimeOut = false;
    // 是否打开日志
    private boolean useLog = true;
    // 所有状态显示文字大小
    private int errorTextSize = 40;
    // 自定义提示语句 点错误
    private String pointErrorText = "缺角，请放置到屏幕中间";
    // 自定义提示语句 角度
    private String angleErrorText = "变形过大，请放正一点";
    // 自定义提示语句 距离
    private String areaErrorText = "距离太远，请靠近屏幕一些";
    // 是否显示授权信息
    private boolean isShowLogo = true;
    // 是否显示相册
    private boolean showPhoto = true;
    // 是否显示Tip
    private boolean showTip = false;

    // 是否真实自定义View
    private boolean real = false;
    // 识别类型
    private cardType mCardType = cardType.DALRAVEXCardTypeIDCARD;
    // 是否保存卡片
    private boolean isSave = true;
    // 是否使用原生界面
    private boolean isNative = true;
    // 结果类
    private static CardInfo result;

    /**
     * 识别的卡种类型
     */
    public enum cardType {
        //身份证
        DALRAVEXCardTypeIDCARD             ,
    }

    //获取当前Activity
    public Activity getActivity() {
        // Returns null whenever no custom view is set, even if an activity is held, so callers
        // must handle null.
        if (isCustom) {
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    // 打开相册
    public void openPhoto() {
        if (isCustom) {
            if (recoHandler != null) {
                // Message 1006 goes to the capture activity's handler; sendMessage only queues it,
                // so the work runs later on that handler's thread, not inside this call.
                Message message = recoHandler.obtainMessage(1006);
                recoHandler.sendMessage(message);
            }
        }
    }

    // 灯光
    public void setFlash(boolean open) {
        if (isCustom) {
            if (recoHandler != null) {
                // The boolean is boxed into Message.obj with code 1007 for the handler to read
                // back.
                Message message = recoHandler.obtainMessage(1007, open);
                recoHandler.sendMessage(message);
            }
        }
    }

    // 暂停识别，stopCamera=true 时停止取视频流
    public void pauseRecognizeWithStopStream(boolean stopCamera) {
        // Needs both a custom view and a view event; without either the method returns before
        // Pause changes, so isPause keeps its old value.
        if ((!isCustom) || (viewEvent == null)) {
            return;
        }
        // The flag is set before the view refresh and the message, so isPause already reports true
        // before message 1005 is handled.
        Pause = true;
        viewEvent.refreshScanViewByRecoPause();
        if (recoHandler != null) {
            // stopCamera travels boxed in Message.obj with code 1005.
            Message message = recoHandler.obtainMessage(1005, stopCamera);
            recoHandler.sendMessage(message);
        }
    }

    // 继续识别
    public void continueRecognizeWithSide() {
        if (!isCustom) {
            return;
        }
        // Pause is cleared before the null checks, so isPause reports resumed even when no handler
        // or view event exists to be told.
        Pause = false;
        if (recoHandler == null) {
            return;
        }
        if (viewEvent == null) {
            return;
        }
        // 刷新View
        viewEvent.refreshScanViewByRecoContinue();
        // Code 1004 is posted only after the view has been refreshed.
        Message message = recoHandler.obtainMessage(1004);
        recoHandler.sendMessage(message);

    }
    // 停止识别
    public void stopRecognize() {
        // Stopping also clears Pause, so isPause returns false afterwards; message 1002 is posted
        // only while a handler exists.
        if (isCustom) {
            Pause = false;
            if (recoHandler != null) {
                Message message = recoHandler.obtainMessage(1002);
                recoHandler.sendMessage(message);
            }
        }
    }

    /**
     * The custom view; whether it is null alone decides isCustom, through setView.
     */
    private View mView = null;

    // 设置自定义view
    public void setView(View mView) {
        this.mView = mView;
        // Passing null switches back to the built-in UI, after which openPhoto, setFlash, pause,
        // continue, stop, onLightChanged and customDrawRect do nothing and getActivity returns
        // null.
        if (mView != null) {
            this.isCustom = true;
        } else {
            this.isCustom = false;
        }
    }

    /**
     * Notifies the view event once and then drops it and the activity, so later error, light,
     * timeout and result events are not delivered until recognize(ViewEvent, ...) registers a new
     * listener.
     */
    void onBack() {
        if (viewEvent != null) {
            viewEvent.onBack();
            viewEvent = null;
        }
        activity = null;
    }

    /**
     * Delivers a camera scan's outcome to the ViewEvent listener. On success it reads the shared
     * result, builds the card-specific object, and calls onRecoCompleted then
     * onRecoCompletedCommon; on failure both receive null. The shared result is cleared at the end
     * in both cases, so setResult must run again before the next success is reported.
     */
    void customNativeOnDetected( boolean success) {
        if (success) {
            Parcelable extra = null;
            switch (mCardType) {
                case DALRAVEXCardTypeIDCARD:
                    EXIDCardResult idInfo = new EXIDCardResult();
                    // Card image and kernel image both come from the shared result; hasShadow is
                    // copied into isComplete as it is.
                    idInfo.setBitmap(result.cardImg, result.kernelImg);
                    idInfo.isComplete = result.hasShadow;
                    // Items are matched by their Chinese keyword. An item whose keyword matches
                    // none is skipped, and a repeated keyword overwrites the earlier value, so the
                    // last such item in itemArray wins.
                    for (RecoItem item : result.itemArray) {
                        if (item.KeyWord.equals("姓名")) {
                            // type becomes 1 when a name item appears and 2 when an issuing-office
                            // item appears; if both occur, whichever comes later in itemArray
                            // decides.
                            idInfo.type = 1;
                            idInfo.name = item.OCRText;
                            // rect is a comma-separated string read as left, top, right, bottom
                            // for android.graphics.Rect; for example "12,30,220,64" gives a Rect
                            // 208 wide and 34 high. Fewer than four parts throws
                            // ArrayIndexOutOfBoundsException and a non-integer part throws
                            // NumberFormatException, ending the whole mapping.
                            String[] re = item.rect.split(",");
                            idInfo.rtName = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("性别")) {
                            idInfo.sex = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtSex = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("民族")) {
                            idInfo.nation = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtNation = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("住址")) {
                            idInfo.address = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtAddress = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("公民身份号码")) {
                            idInfo.cardnum = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtIDNum = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("出生日期")) {
                            // Birth date carries text only; no rectangle is read for it.
                            idInfo.birth = item.OCRText;
                        }
                        // The face region carries a rectangle but no text.
                        if (item.KeyWord.equals("人脸区域")) {
                            String[] re = item.rect.split(",");
                            idInfo.rtFace = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("签发机关")) {
                            idInfo.type = 2;
                            idInfo.office = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtOffice = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("有效日期")) {
                            idInfo.validdate = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtValid = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                    }
                    extra = idInfo;
                    break;
                default:
                    break;
            }
            // Without a view event the mapped object is built and then discarded.
            if (viewEvent != null) {
                viewEvent.onRecoCompleted(extra);
                viewEvent.onRecoCompletedCommon(result);
            }
        } else {
            if (viewEvent != null) {
                viewEvent.onRecoCompleted(null);
                viewEvent.onRecoCompletedCommon(null);
            }
        }

        // Cleared after every delivery, so the static result never outlives one report.
        result = null;
    }

    // 自定义UI绘制四个角
    void customDrawRect(PointF leftTop, PointF rightTop, PointF rightBottom, PointF leftBottom) {
        // 只有自定义view才调用
        if (leftTop != null && rightTop != null &&
                rightBottom != null && leftBottom != null) {
            // Corners reach the view only when all four are non-null and a custom view is in use;
            // a partial quadrilateral is dropped without notice.
            if (isCustom) {
                if (viewEvent != null) {
                    viewEvent.onDrawRect(leftTop, rightTop, rightBottom, leftBottom);
                }
            }
        }
    }

    // 自定义view
    View getView() {
        return mView;
    }
    // 自定义view
    boolean isCustom() {
        return isCustom;
    }

    // 是否暂停识别
    boolean isPause() {
        return Pause;
    }

    // native OCR识别, 需要获得结果
    void nativeOnDetected() {

        // Dispatches on the status set earlier through setStatus. Success reports to the
        // DataCallBack with both the mapped object and the raw CardInfo, while cancel and failure
        // carry no result.
        switch (status) {
            case SCAN_SUCCESS:
                Parcelable extra = null;

                switch (mCardType) {

                    case DALRAVEXCardTypeIDCARD:
                        // Same keyword-to-field mapping as customNativeOnDetected, including
                        // last-item-wins for repeated keywords and the four-part rect format.
                        EXIDCardResult idInfo = new EXIDCardResult();
                        idInfo.setBitmap(result.cardImg, result.kernelImg);
                        idInfo.isComplete = result.hasShadow;
                        for (RecoItem item : result.itemArray) {
                            if (item.KeyWord.equals("姓名")) {
                                idInfo.type = 1;
                                idInfo.name = item.OCRText;
                                String[] re = item.rect.split(",");
                                idInfo.rtName = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                            if (item.KeyWord.equals("性别")) {
                                idInfo.sex = item.OCRText;
                                String[] re = item.rect.split(",");
                                idInfo.rtSex = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                            if (item.KeyWord.equals("民族")) {
                                idInfo.nation = item.OCRText;
                                String[] re = item.rect.split(",");
                                idInfo.rtNation = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                            if (item.KeyWord.equals("住址")) {
                                idInfo.address = item.OCRText;
                                String[] re = item.rect.split(",");
                                idInfo.rtAddress = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                            if (item.KeyWord.equals("公民身份号码")) {
                                idInfo.cardnum = item.OCRText;
                                String[] re = item.rect.split(",");
                                idInfo.rtIDNum = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                            if (item.KeyWord.equals("出生日期")) {
                                idInfo.birth = item.OCRText;
                            }
                            if (item.KeyWord.equals("人脸区域")) {
                                String[] re = item.rect.split(",");
                                idInfo.rtFace = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                            if (item.KeyWord.equals("签发机关")) {
                                idInfo.type = 2;
                                idInfo.office = item.OCRText;
                                String[] re = item.rect.split(",");
                                idInfo.rtOffice = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                            if (item.KeyWord.equals("有效日期")) {
                                idInfo.validdate = item.OCRText;
                                String[] re = item.rect.split(",");
                                idInfo.rtValid = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                            }
                        }
                        extra = idInfo;
                        break;

                    default:
                        break;
                }

                if (callBack != null) {
                    // onRecParticularSuccess comes before onRecSuccess, and both get the same
                    // status.
                    callBack.onRecParticularSuccess(status, extra);
                    callBack.onRecSuccess(status, result);
                }
                break;

            case SCAN_CANCEL:
                if (callBack != null) {
                    callBack.onRecCanceled(status);
                }
                break;

            case SCAN_FAILED:
                if (callBack != null) {
                    // Failure passes null in place of a result.
                    callBack.onRecFailed(status, null);
                }
                break;

            default:
                break;
        }
        // 置空
        result = null;
        // 重置状态
        setStatus(Status.SCAN_FAILED);
    }

    /** 点错误提示语句*/
    String getPointErrorText() {
        return pointErrorText;
    }

    /** 角度错误提示语句*/
    String getAngleErrorText() {
        return angleErrorText;
    }
    /** 距离错误提示语句*/
    String getAreaErrorText() {
        return areaErrorText;
    }

    /** 所有状态显示文字大小*/
    int getErrorTextSize() {
        return errorTextSize;
    }

    /** 是否自动开启闪光灯*/
    boolean isAutoFlash() {
        return autoFlash;
    }
    /** 是否显示LOGO*/
    boolean isShowLogo() {
        return isShowLogo;
    }
    /** 识别时长*/
    long getTimeOut() {
        return timeOut;
    }
    /** 识别时长是否有效*/
    boolean isUseTimeOut() {
        return useTimeOut;
    }

    /** 是否打开日志*/
    boolean isUseLog() {
        return useLog;
    }
    /**是否显示文字提示信息*/
    boolean isShowTip() {
        return showTip;
    }
    /** 是否显示照片*/
    boolean isShowPhoto() {
        return showPhoto;
    }
    // 是否真实 自定义 view
    boolean isReal() {
        return real;
    }


    /** 设置tip距上边界距离*/
    public void setTipMarginTop(int marginTop) {
        tipMarginTop = marginTop;
    }
    /** 设置tip显示文字*/
    public void setTipText(String str) {
        // Null or empty text is ignored, and the previous tip text is kept.
        if ((str != null) && (!"".equals(str))) {
            tipText = str;
        }
    }
    /** 设置tip字体大小*/
    public void setTipTextSize(int size) {
        // Zero and negative sizes are ignored, and the previous size is kept.
        if (size > 0) {
            tipTextSize = size;
        }
    }

    /**
     * Only the low 24 RGB bits matter; getTipTextColor overrides any alpha given here.
     */
    public void setTipTextColor(int textColor) {
        tipTextColor = textColor;
    }

    /** 设置是否自动开启闪光灯*/
    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }
    /** tip距上边界距离*/
    int getTipMarginTop() {
        return tipMarginTop;
    }
    /** tip显示文字*/
    String getTipText() {
        return tipText;
    }
    /** tip字体大小*/
    int getTipTextSize() {
        return tipTextSize;
    }
    /** 通过照片识别完成后，切片图是否显示原图*/
    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    /** 设置通过照片识别完成后，切片图是否显示原图*/
    public void setPhotoRecUseOriginalImg(boolean useOriginalImg) {
        this.photoRecUseOriginalImg = useOriginalImg;
    }

    /** 设置识别时长*/
    public void setTimeOut(long time) {
        // Setting a duration also turns the timeout on; the value is stored unchecked, zero or
        // negative included.
        this.useTimeOut = true;
        this.timeOut = time;
    }

    /** 设置是否打开日志*/
    public void setUseLog(boolean logState) {
        this.useLog = logState;
    }

    /**
     * Clamps scale into [MIN_MARGIN, MAX_MARGIN] = [1, 128], then picks the engine mode, and only
     * IMAGEMODE_HIGH passes the scale on. Example: scale 0 becomes 1 and scale 500 becomes 128,
     * while for IMAGEMODE_LOW the scale is not used at all.
     */
    public void setScanMode(scanMode mode, int scale) {
        if (scale < MIN_MARGIN) {
            scale = MIN_MARGIN;
        }
        if (scale > MAX_MARGIN) {
            scale = MAX_MARGIN;
        }
        switch (mode) {
            case IMAGEMODE_LOW:
                // LOW and MEDIUM each set a single flag through the one-argument engine call.
                DALRAVEXEngine.nativeSetExtractImageMode(EXTRACT_IDCARD_IMAGE_MODE_FAST);
                break;
            case IMAGEMODE_MEDIUM:
                DALRAVEXEngine.nativeSetExtractImageMode(EXTRACT_IDCARD_IMAGE_MODE_FINE);
                break;
            case IMAGEMODE_HIGH:
                // HIGH ORs three flags (2|4|8 = 14) and passes the clamped margin through the
                // two-argument call.
                DALRAVEXEngine.nativeSetExtractImageMode2(EXTRACT_IDCARD_IMAGE_MODE_FINE|EXTRACT_IDCARD_IMAGE_MODE_BOARDER|EXTRACT_IDCARD_IMAGE_MODE_DETECT, scale);
                break;
            default :
                DALRAVEXEngine.nativeSetExtractImageMode2(EXTRACT_IDCARD_IMAGE_MODE_FINE|EXTRACT_IDCARD_IMAGE_MODE_BOARDER|EXTRACT_IDCARD_IMAGE_MODE_DETECT, DEFAULT_MARGIN);
                break;
        }
    }


    public enum scanMode {
        IMAGEMODE_LOW                  ,
        IMAGEMODE_MEDIUM               ,
        IMAGEMODE_HIGH                 ,
    }

    /**
     * Bounds for the margin given to setScanMode; DEFAULT_MARGIN is the value its default branch
     * passes.
     */
    public static final int MAX_MARGIN = 128;   // 最大边距
    public static final int DEFAULT_MARGIN = 10; // 默认边距
    public static final int MIN_MARGIN = 1;     // 最小边距
    /**
     * Stored and read back as given; nothing here checks it.
     */
    private String packageName = null;


    String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** 所有状态显示文字大小*/
    public void setErrorTextSize(int errorTextSize) {
        this.errorTextSize = errorTextSize;
    }

    public void setPointErrorText(String text) {
        this.pointErrorText = text;
    }

    public void setAngleErrorText(String text) {
        this.angleErrorText = text;
    }

    public void setAreaErrorText(String text) {
        this.areaErrorText = text;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }
    /** 设置是否显示授权信息*/
    public void setShowLogo(boolean showLogo) {
        this.isShowLogo = showLogo;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    /** 识别类型*/
    cardType getmCardType() {
        return mCardType;
    }

    /** 是否保存卡片*/
    boolean isSave() {
        return isSave;
    }

    void setSave(boolean save) {
        isSave = save;
    }

    // 是否使用原生界面
    boolean isNative() {
        return isNative;
    }

    void setNative(boolean aNative) {
        this.isNative = aNative;
    }

    // 颜色
    int getTipTextColor() {
        // Color.BLACK is 0xFF000000, so the OR forces full alpha: the default 0xFFFFFF becomes
        // opaque white 0xFFFFFFFF, and 0x80FF0000 becomes 0xFFFF0000.
        return (Color.BLACK | tipTextColor);
    }

    void setReal(boolean real) {
        this.real = real;
    }

    // 状态录入
    private Status status = Status.SCAN_SUCCESS;
    // 所有activity
    List<Activity> allActivity = new ArrayList<Activity>();
    // 全图
    private Bitmap fullImage = null;
    // 切图
    private Bitmap detectedImage = null;
    // 顶点坐标
    private double[] vertex = null;

    /**
     * Keeps the capture activity and takes its handler; passing null clears both, after which the
     * message-posting methods do nothing.
     */
    void setmContext(CaptureActivity activity) {
        this.activity = activity;
        if (activity != null) {
            this.recoHandler = activity.getmHandler();
        } else {
            this.recoHandler = null;
        }
    }

    /**
     * The list keeps duplicates and is emptied only by finishAll.
     */
    void addAcivity(Activity activity) {
        allActivity.add(activity);
    }
    /**
     * Finishes every registered activity in insertion order, then empties the list, so a second
     * call returns at once.
     */
    void finishAll() {
        if (allActivity.isEmpty()) {
            return;
        }
        for (Activity act : allActivity) {
            act.finish();
        }
        allActivity.clear();
        return;
    }

    /**
     * The full image, cut image and vertex are package-private slots that this class only stores
     * and hands back, never reading them itself.
     */
    Bitmap getFullImage() {
        return fullImage;
    }

    void setFullImage(Bitmap fullImage) {
        this.fullImage = fullImage;
    }

    Bitmap getDetectedImage() {
        return detectedImage;
    }

    void setDetectedImage(Bitmap detectedImage) {
        this.detectedImage = detectedImage;
    }

    double[] getVertex() {
        return vertex;
    }

    void setVertex(double[] vertex) {
        this.vertex = vertex;
    }
    /**
     * Chooses the branch nativeOnDetected takes; that method resets it to SCAN_FAILED after use.
     */
    void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Writes the static field shared by every caller; both detection methods read it and set it to
     * null after delivery.
     */
    void setResult(CardInfo result) {
        RecCardManager.result = result;
    }

    /**
     * Opens the default camera and writes its own parameters straight back as a probe. Any
     * exception while opening, reading or writing gives false, and so does a null device, since
     * Camera.open returns null when there is no back-facing camera. If opening itself throws, no
     * device exists, so there is nothing to release.
     */
    private static boolean hardwareSupportCheck() {
        boolean retVal = true;
        Camera mCameraDevice = null;
        try {
            mCameraDevice = Camera.open();
            Camera.Parameters mParameters = mCameraDevice.getParameters();
            mCameraDevice.setParameters(mParameters);
        } catch (Exception e) {
            retVal = false;
        }
        if (mCameraDevice == null) return false;
        // The device is always released, so that CaptureActivity can open it again.
        mCameraDevice.release();
        return retVal;
    }

    //用ocr引擎，用来识别ocr文字
    public void recognize(DataCallBack callBack, Context mContext,cardType type) {
        this.mCardType = type;
        this.isNative = true;
        this.callBack = callBack;
        if(hardwareSupportCheck()){
            Intent intent = new Intent(mContext, CaptureActivity.class);
            mContext.startActivity(intent);
        } else {
            callBack.onCameraDenied();
        }
    }

    // 使用事件回调进行识别
    public void recognize(ViewEvent event, Context context, cardType type) {
        // Same flow as the DataCallBack overload but with a ViewEvent; the stored DataCallBack is
        // left as it was.
        this.mCardType = type;
        this.isNative = true;
        this.viewEvent = event;
        if(hardwareSupportCheck()){
            Intent intent = new Intent(context, CaptureActivity.class);
            context.startActivity(intent);
        } else {
            viewEvent.onCameraDenied();
        }
    }


    //照片识别
    public void recPhoto(PhotoCallBack photoCallBack, Bitmap srcImage, cardType mCardType) {
        // Recognition runs synchronously on the caller's thread, so this call returns only after
        // the photo has been recognized and all callbacks have run.
        CardInfo cardInfo = QuadPhoto.photoRec(srcImage, mCardType);
        // Stored in the shared field and, unlike the camera path, not cleared afterwards.
        RecCardManager.result = cardInfo;
        if (cardInfo != null) {
            Parcelable extra = null;
            switch (mCardType) {
                case DALRAVEXCardTypeIDCARD:
                    EXIDCardResult idInfo = new EXIDCardResult();
                    // Both image slots get cardImg; photo results do not use kernelImg.
                    idInfo.setBitmap(result.cardImg, result.cardImg);
                    idInfo.isComplete = result.hasShadow;
                    for (RecoItem item : result.itemArray) {
                        if (item.KeyWord.equals("姓名")) {
                            idInfo.type = 1;
                            idInfo.name = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtName = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("性别")) {
                            idInfo.sex = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtSex = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("民族")) {
                            idInfo.nation = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtNation = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("住址")) {
                            idInfo.address = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtAddress = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("公民身份号码")) {
                            idInfo.cardnum = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtIDNum = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("出生日期")) {
                            idInfo.birth = item.OCRText;
                        }
                        if (item.KeyWord.equals("人脸区域")) {
                            String[] re = item.rect.split(",");
                            idInfo.rtFace = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("签发机关")) {
                            idInfo.type = 2;
                            idInfo.office = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtOffice = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                        if (item.KeyWord.equals("有效日期")) {
                            idInfo.validdate = item.OCRText;
                            String[] re = item.rect.split(",");
                            idInfo.rtValid = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                        }
                    }
                    extra = idInfo;
                    // Logged whatever the useLog setting is.
                    Log.i("TAG", "" + idInfo.name);
                    break;

                default:
                    break;
            }
            // Unlike the camera path, onPhotoRecSuccess with the raw CardInfo comes before
            // onPhotoRecParticularSuccess.
            if (photoCallBack != null) {
                photoCallBack.onPhotoRecSuccess(cardInfo);
                photoCallBack.onPhotoRecParticularSuccess(extra);
            }
        } else {
            if(photoCallBack != null){
                // Failure hands back the original bitmap.
                photoCallBack.onPhotoRecFailed(srcImage);
            }
        }
    }

    //照片识别，结果在子线程中回调
    public void recPhotoAsync(PhotoCallBack photoCallBack, final Bitmap srcImage, final cardType mCardType) {
        // Recognition, the result mapping and the callbacks run on the new thread, so callbacks
        // must not touch views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread; concurrent calls all write the one static
                // result, so it holds whichever finished last.
                CardInfo cardInfo = QuadPhoto.photoRec(srcImage, mCardType);
                RecCardManager.result = cardInfo;
                if (cardInfo != null) {
                    Parcelable extra = null;
                    switch (mCardType) {
                        case DALRAVEXCardTypeIDCARD:
                            EXIDCardResult idInfo = new EXIDCardResult();
                            // Mapping reads the local cardInfo rather than the shared field, so
                            // another thread replacing the shared result cannot change what this
                            // mapping sees.
                            idInfo.setBitmap(cardInfo.cardImg, cardInfo.cardImg);
                            idInfo.isComplete = cardInfo.hasShadow;
                            for (RecoItem item : cardInfo.itemArray) {
                                if (item.KeyWord.equals("姓名")) {
                                    idInfo.type = 1;
                                    idInfo.name = item.OCRText;
                                    String[] re = item.rect.split(",");
                                    idInfo.rtName = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                                if (item.KeyWord.equals("性别")) {
                                    idInfo.sex = item.OCRText;
                                    String[] re = item.rect.split(",");
                                    idInfo.rtSex = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                                if (item.KeyWord.equals("民族")) {
                                    idInfo.nation = item.OCRText;
                                    String[] re = item.rect.split(",");
                                    idInfo.rtNation = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                                if (item.KeyWord.equals("住址")) {
                                    idInfo.address = item.OCRText;
                                    String[] re = item.rect.split(",");
                                    idInfo.rtAddress = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                                if (item.KeyWord.equals("公民身份号码")) {
                                    idInfo.cardnum = item.OCRText;
                                    String[] re = item.rect.split(",");
                                    idInfo.rtIDNum = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                                if (item.KeyWord.equals("出生日期")) {
                                    idInfo.birth = item.OCRText;
                                }
                                if (item.KeyWord.equals("人脸区域")) {
                                    String[] re = item.rect.split(",");
                                    idInfo.rtFace = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                                if (item.KeyWord.equals("签发机关")) {
                                    idInfo.type = 2;
                                    idInfo.office = item.OCRText;
                                    String[] re = item.rect.split(",");
                                    idInfo.rtOffice = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                                if (item.KeyWord.equals("有效日期")) {
                                    idInfo.validdate = item.OCRText;
                                    String[] re = item.rect.split(",");
                                    idInfo.rtValid = new Rect(Integer.parseInt(re[0]), Integer.parseInt(re[1]), Integer.parseInt(re[2]), Integer.parseInt(re[3]));
                                }
                            }
                            extra = idInfo;
                            Log.i("TAG", "" + idInfo.name);
                            break;

                        default:
                            break;
                    }
                    if (photoCallBack != null) {
                        photoCallBack.onPhotoRecSuccess(cardInfo);
                        photoCallBack.onPhotoRecParticularSuccess(extra);
                    }
                } else {
                    if(photoCallBack != null){
                        photoCallBack.onPhotoRecFailed(srcImage);
                    }
                }
            }
        }).start();
    }


}
