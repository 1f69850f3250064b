/*
 * Acts as the process-wide entry point and shared state store for bank card recognition, reached
 * only through a lazily created singleton. Public setters collect options for either the built-in
 * scan page or a custom view, and each call is gated by useView, so setView must be called before
 * options that depend on it. A recognize overload checks that the camera can be opened, then
 * starts CardRecoActivity; that activity reads the package-private getters, and its results come
 * back through callBackData or callBackDataCustom. While a custom view is active, control calls
 * are posted as numbered messages to the activity's handler. QueryBankInfo and getKernelVersion
 * call native code directly and decode its fixed-size byte buffers.
 */
package dalravex.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;

public class BankManager {
    private static final String TAG = BankManager.class.getSimpleName();

    static public final int ORIENTATION_PORTRAIT = 1;
    static public final int ORIENTATION_LANDSCAPE_LEFT = 3;
    static public final int ORIENTATION_LANDSCAPE_RIGHT = 4;
    static public final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;

    /**
     * The running CardRecoActivity, stored by setActivity; it is returned to callers only while a
     * custom view is in use.
     */
    private Activity activity;
    /**
     * Custom-view listener stored by recognize(ViewEvent, Context) and cleared in onBack, so view
     * events after a back press are dropped until recognize is called again.
     */
    private ViewEvent mViewEvent;
    /**
     * Custom scan view; setView sets useView to whether this is non-null.
     */
    private View mView = null;

    /**
     * Holds the outcome of the most recent hardwareSupportCheck run in startDeteted.
     */
    private boolean bCamera = false;

    private boolean hasBackIcon = false;
    private Bitmap backIcon = null;


    private boolean hasPhotoIcon = false;
    private Bitmap photoIcon = null;

    private boolean hasFlashIcon = false;
    private Bitmap flashIcon = null;
    private Bitmap flashOnIcon = null;

    /**
     * Set true once a result is reported to a custom view or when recognition is paused;
     * stopRecognize and continueRecognize clear it.
     */
    private boolean Pause = false;

    private boolean stopStream = false;
    private boolean statusLightMode = false;
    private boolean showStatusBar = false;

    private boolean useLog = false;

    private boolean photoRecUseOriginalImg = false;

    /**
     * Handler taken from CardRecoActivity in setActivity; the custom-view control methods post
     * their message codes here.
     */
    private Handler recoHandler;

    private supportOrientations supportOrientation = supportOrientations.allSupport;
    /**
     * Default of 10 * 1000; it only takes effect after setTimeOut has also set useTimeOut to true.
     */
    private long timeOut = 10 * 1000;
    private boolean useTimeOut = false;

    private boolean autoFlash = true;

    /**
     * Chooses between the two modes: true allows the custom-view controls and recognize(ViewEvent,
     * ...), false allows the default-page styling setters and recognize(DataCallBack, ...).
     */
    private boolean useView = false;

    private String packageName = null;

    private int scanFrameColor = 0xff1a6cc7;

    private int scanTipColor = 0xff1a6cc7;

    private String scanTipText = "请将扫描线对准银行卡号";

    private int laserColor = 0xff1a6cc7;

    private boolean showLogo = true;
    private boolean showPhoto = true;
    private boolean bFilt = false;

    /**
     * Result holder for the current session; startDeteted creates one if it is absent, and
     * callBackData drops it afterwards.
     */
    private EXBankCardInfo manageCardInfo;
    private Context mContext;
    private DataCallBack mDataCallBack;
    /**
     * Outcome code read by callBackData: 0 success, -2 failure with an optional bitmap, -1
     * failure, 1 canceled; -1 is also the reset value.
     */
    private int status = -1;

    private BankManager() {
    }

    boolean isShowStatusBar() {
        return showStatusBar;
    }

    boolean isStatusLightMode() {
        return statusLightMode;
    }

    boolean isUseLog() {
        return useLog;
    }

    /**
     * 是否在控制台打印识别过程的log
     *
     * @param useLog 是否在控制台打印识别过程的log
     */
    public void setUseLog(boolean useLog) {
        this.useLog = useLog;
    }

    boolean isStopStream() {
        return stopStream;
    }

    boolean isPause() {
        return Pause;
    }

    boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    Bitmap getFlashIcon() {
        return flashIcon;
    }

    Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    Bitmap getPhotoIcon() {
        return photoIcon;
    }

    boolean isHasBackIcon() {
        return hasBackIcon;
    }

    Bitmap getBackIcon() {
        return backIcon;
    }

    boolean isbCamera() {
        return bCamera;
    }

    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    /**
     * The holder class is loaded only on the first call here, so the instance is created lazily,
     * and JVM class initialization makes that creation happen once even when several threads call
     * this.
     */
    public static BankManager getInstance() {
        return LazyHolder.INSTANE;
    }

    /**
     * Forwards only in custom-view mode with a listener set; in default-page mode a timeout is not
     * reported from here.
     */
    void onTimeOut(Bitmap bitmap) {
        if (useView && mViewEvent != null) {
            mViewEvent.onTimeOut(bitmap);
        }
    }

    long getTimeOut() {
        return timeOut;
    }

    boolean isUseTimeOut() {
        return useTimeOut;
    }

    boolean isAutoFlash() {
        return autoFlash;
    }

    String getPackageName() {
        return packageName;
    }

    boolean isShowPhoto() {
        return showPhoto;
    }

    /**
     * Probes the default camera by opening it and writing back its own parameters, so a device
     * that opens the camera but rejects parameters still counts as unsupported.
     */
    private boolean hardwareSupportCheck() {
        boolean result = true;
        Camera mCamera = null;
        try {
            // Camera.open returns null when no back-facing camera exists, which the null check
            // below turns into false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            result = false;
        }
        // If setParameters threw, result is already false, but the camera is still non-null here
        // and gets released before returning.
        if (null == mCamera) {
            return false;
        }
        mCamera.release();
        return result;
    }

    int getLaserColor() {
        // ORing with 255 << 24 forces the alpha byte to fully opaque, so a caller's 0x1a6cc7
        // becomes 0xff1a6cc7 and is drawn rather than being invisible.
        return laserColor | (255 << 24);
    }

    String getScanTipText() {
        return scanTipText;
    }

    int getScanTipColor() {
        return scanTipColor | (255 << 24);
    }

    int getScanFrameColor() {
        return scanFrameColor | (255 << 24);
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * Both recognize overloads call this only with a non-null context; on camera failure each
     * listener that is set gets onCameraDenied and no activity is started.
     */
    private void startDeteted() {
        if (manageCardInfo == null)
            manageCardInfo = new EXBankCardInfo();
        this.bCamera = hardwareSupportCheck();
        if (this.bCamera) {
            Intent intent = new Intent(mContext, CardRecoActivity.class);
            mContext.startActivity(intent);
        } else {
            if (mDataCallBack != null) mDataCallBack.onCameraDenied();
            if (mViewEvent != null) mViewEvent.onCameraDenied();
        }
    }

    void setCardInfo(EXBankCardInfo manageCardInfo) {
        this.manageCardInfo = manageCardInfo;
    }

    /**
     * Reporting path for custom-view mode; Pause is set first, so recognition stays paused until
     * continueRecognize, and failure is signalled by passing null instead of the card info.
     */
    void callBackDataCustom(boolean isSuccess) {
        Pause = true;
        if (mViewEvent != null) {
            if (isSuccess)
                mViewEvent.onBankCardDetected(manageCardInfo);
            else {
                mViewEvent.onBankCardDetected(null);
            }
        }
    }

    /**
     * Reporting path for the default page: dispatches on status, then clears the session's info,
     * context and callback and resets status to -1, so every session must start again through
     * recognize.
     */
    void callBackData() {
        switch (status) {
            case 0:
                if (mDataCallBack != null)
                    mDataCallBack.onRecSuccess(0, manageCardInfo);
                break;
            case -2:
                // A -2 status passes along the captured bitmap when one exists and null otherwise.
                if (manageCardInfo.bitmap != null) {
                    if (mDataCallBack != null)
                        mDataCallBack.onRecFailed(-2, manageCardInfo.bitmap);
                } else {
                    if (mDataCallBack != null) mDataCallBack.onRecFailed(-2, null);
                }
                break;
            case -1:
                if (mDataCallBack != null)
                    mDataCallBack.onRecFailed(-1, null);

                break;
            case 1:
                if (mDataCallBack != null) mDataCallBack.onRecCanceled(1);
                break;
            default:
                break;
        }
        manageCardInfo = null;
        mContext = null;
        mDataCallBack = null;
        setStatus(-1);
    }

    boolean getLogo() {
        return showLogo;
    }

    boolean getFilt() {
        return bFilt;
    }

    View getView() {
        return mView;
    }

    /**
     * The cast means any non-null activity passed here must be a CardRecoActivity; passing null
     * also clears recoHandler.
     */
    void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            recoHandler = ((CardRecoActivity) activity).getmHandler();
        } else {
            recoHandler = null;
        }
    }

    Rect getRectByOrientation(int orientation) {
        if (mViewEvent != null)
            return mViewEvent.getRectByOrientation(orientation);
        return null;
    }

    void invalideView(int orientation) {
        if (mViewEvent != null)
            mViewEvent.invalideView(orientation);
    }

    supportOrientations getSupportOrientation() {
        return supportOrientation;
    }

    boolean isUseView() {
        return useView;
    }

    /**
     * The listener is notified once and then released, which also stops later onTimeOut and
     * onLightChanged forwarding.
     */
    void onBack() {
        if (mViewEvent != null) {
            mViewEvent.onBack();
            mViewEvent = null;
        }
    }

    void onLightChanged(float lux) {
        if (useView && mViewEvent != null) mViewEvent.onLightChanged(lux);
    }

    /**
     * 在使用setView接口后设置是否让点亮状态栏，
     *
     * @param lightMode 点亮状态栏
     */
    public void setStatusLightMode(boolean lightMode) {
        // Ignored unless setView was already given a non-null view, so call order matters.
        if (useView) this.statusLightMode = lightMode;
    }

    /**
     * 在使用setView接口后设置是否不隐藏状态栏
     *
     * @param showStatusBar 不隐藏状态栏
     */
    public void setShowStatusBar(boolean showStatusBar) {
        if (useView) this.showStatusBar = showStatusBar;
    }

    /**
     * 调用此接口获取启动识别的Activity，此Activity为识别时真正展示的Activity，
     * 可以通过此Activity根据方向设置相应布局
     *
     * @return Activity
     */
    public Activity getActivity() {
        // Returns null in default-page mode or before the recognition activity has registered
        // itself.
        if (useView && this.activity != null) return this.activity;
        return null;
    }

    /**
     * 调用此接口启动手机相册，选择相册中的图片进行识别
     */
    public void openPhoto() {
        if (useView) {
            // Message codes are consumed by CardRecoActivity's handler; recoHandler is only set
            // once that activity has called setActivity.
            Message msg = recoHandler.obtainMessage(1006);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 在使用setView接口后调用此接口关闭识别
     */
    public void stopRecognize() {
        if (useView) {
            // Clears Pause like continueRecognize does, but sends a different message code to the
            // activity.
            Pause = false;
            Message msg = recoHandler.obtainMessage(1002);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 在使用setView接口后调用此接口继续识别，在调用stopRecognize()和pauseRecognizeWithStopStream(boolean b)
     * 接口后需通过此接口继续识别
     */
    public void continueRecognize() {
        if (useView) {
            Pause = false;
            Message msg = recoHandler.obtainMessage(1004);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 在使用setView接口后调用此接口使识别处于等待状态，调用continueRecognize()后可继续进行识别
     *
     * @param b 是否停止相机预览
     */
    public void pauseRecognizeWithStopStream(boolean b) {
        if (useView) {
            // stopStream is stored before the message is sent so the activity can read it through
            // isStopStream while handling the pause.
            Pause = true;
            stopStream = b;
            Message msg = recoHandler.obtainMessage(1005);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 在使用setView接口后调用此接口设置是否打开闪光灯
     *
     * @param bIsOpened bIsOpened
     */
    public void setFlash(boolean bIsOpened) {
        if (useView) {
            // The boolean is autoboxed into the message's obj field for the handler to read.
            Message msg = recoHandler.obtainMessage(1003, bIsOpened);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * SDK可支持自定义扫描界面，调用此接口设置自定义扫描页
     *
     * @param view 自定义视图
     */
    public void setView(View view) {
        // Passing null returns to default-page mode; styling set earlier in either mode is kept,
        // not reset.
        this.mView = view;
        if (view != null)
            useView = true;
        else
            useView = false;
    }

    /**
     * 在不使用自定义扫描页的情况下，若想使用原始高清图做识别可调用此接口
     *
     * @param photoRecUseOriginalImg 为true时使用原始高清图
     */
    public void setPhotoRecUseOriginalImg(boolean photoRecUseOriginalImg) {
        // Like the setters below, this is ignored once a custom view is set, so configure the
        // default page before calling setView.
        if (!useView) this.photoRecUseOriginalImg = photoRecUseOriginalImg;
    }

    /**
     * 在不使用自定义扫描页的情况下，设置闪光灯图标，调用此接口前确保Resources已经加载完成，否则获取的Bitmap可能为空
     *
     * @param resources     resource
     * @param flashOnIconID 开启状态的闪光灯图标
     * @param flashOffIconId 闪光灯图标
     */
    public void setFlashIcon(Resources resources, int flashOnIconID, int flashOffIconId) {
        // hasFlashIcon becomes true only when both bitmaps decode to non-null; a thrown exception
        // sets it false.
        if (!useView) {
            try {
                flashOnIcon = BitmapFactory.decodeResource(resources, flashOnIconID);
                flashIcon = BitmapFactory.decodeResource(resources, flashOffIconId);
                if (flashIcon != null && flashOnIcon != null)
                    hasFlashIcon = true;
            } catch (Exception e) {
                hasFlashIcon = false;
            }
        }
    }

    /**
     * 在不使用自定义扫描页的情况下，设置照片图标，调用此接口前确保Resources已经加载完成，否则获取的Bitmap可能为空
     * @param resources resources
     * @param photoIconID 照片图标
     */
    public void setPhotoIcon(Resources resources, int photoIconID) {
        if (!useView) {
            try {
                photoIcon = BitmapFactory.decodeResource(resources, photoIconID);
                if (photoIcon != null) hasPhotoIcon = true;
            } catch (Exception e) {
                hasPhotoIcon = false;
            }
        }
    }

    /**
     * 在不使用自定义扫描页的情况下，设置返回箭头图标，调用此接口前确保Resources已经加载完成，否则获取的Bitmap可能为空
     * @param resources resource
     * @param backIconID 返回箭头图标
     */
    public void setBackIcon(Resources resources, int backIconID) {
        if (!useView) {
            try {
                backIcon = BitmapFactory.decodeResource(resources, backIconID);
                if (backIcon != null) hasBackIcon = true;
            } catch (Exception e) {
                hasBackIcon = false;
            }
        }
    }

    /**
     * 在不使用自定义扫描页的情况下，设置是否显示照片图标
     * @param showPhoto 是否显示照片图标
     */
    public void setShowPhoto(boolean showPhoto) {
        if (!useView) this.showPhoto = showPhoto;
    }

    /**
     * 在不使用自定义扫描页的情况下，设置是否显示标识
     * @param show 是否显示标识
     */
    public void showLogo(boolean show) {
        if (!useView) showLogo = show;
    }

    /**
     * 在不使用自定义扫描页的情况下，设置是否使用滤光镜片
     * @param bFilt 是否使用滤光镜片
     */
    public void bankFilt(boolean bFilt) {
        if (!useView) this.bFilt = bFilt;
    }

    /**
     * 在不使用自定义扫描页的情况下，设置扫描框颜色
     * @param scanFrameColor 扫描框颜色
     */
    public void setScanFrameColor(int scanFrameColor) {
        if (!useView) this.scanFrameColor = scanFrameColor;
    }

    /**
     * 在不使用自定义扫描页的情况下，设置识别激光线颜色
     * @param laserColor 识别激光线颜色
     */
    public void setLaserColor(int laserColor) {
        if (!useView) this.laserColor = laserColor;
    }

    /**
     * 在不使用自定义扫描页的情况下，设置扫描框上方文字内容
     * @param scanTipText 扫描框上方文字内容
     */
    public void setScanTipText(String scanTipText) {
        if (!useView) this.scanTipText = scanTipText;
    }

    /**
     * 在不使用自定义扫描页的情况下，设置扫描框上方文字颜色
     * @param scanTipColor 扫描框上方文字颜色
     */
    public void setScanTipColor(int scanTipColor) {
        if (!useView) this.scanTipColor = scanTipColor;
    }

    /**
     * 设置是否自动打开闪光灯
     * @param autoFlash 是否自动打开闪光灯
     */
    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    /**
     * 设置超时时间
     * @param time 超时时间
     */
    public void setTimeOut(long time) {
        // Any call turns the timeout on, and nothing in this class turns it back off.
        useTimeOut = true;
        this.timeOut = time;
    }

    /**
     * 设置识别相册中图片，可通过自定义相册，调用此接口传入相册图片进行识别
     * @param bitmap 要识别的图片
     * @param photoCallBack 回调接口
     * @param context context
     */
    public void recPhoto(Bitmap bitmap, PhotoCallBack photoCallBack, Context context) {
        // Runs recognition synchronously on the calling thread; success is judged only by
        // strNumbers being non-null, and on failure the input bitmap is handed back.
        BankPhoto photo = new BankPhoto(context);
        EXBankCardInfo cardInfo = photo.photoRec(bitmap);
        if (cardInfo.strNumbers != null) {
            if (photoCallBack != null) photoCallBack.onPhotoRecSuccess(cardInfo);
        } else {
            if (photoCallBack != null) photoCallBack.onPhotoRecFailed(bitmap);
        }
    }

    /**
     * 设置回调的包名
     * @param packageName 应用包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 此接口调用默认扫描页启动识别，只在未调用setView接口的情况下能使用
     * @param dataCallBack 回调接口
     * @param context context
     */
    public void recognize(DataCallBack dataCallBack, Context context) {
        // With a null context the callback is still stored but recognition is not started.
        if (!useView) {
            mContext = context;
            mDataCallBack = dataCallBack;
            if (context != null) {
                startDeteted();
            }
        } else {
            Log.d(TAG, "调用setView(view)接口后，不能调用默认扫描页识别，可以传入空值以关闭自定义扫描页接口");
        }
    }

    /**
     * 此接口调用自定义扫描页启动识别，只在调用setView接口后能使用
     * @param viewEvent 回调接口
     * @param context context
     */
    public void recognize(ViewEvent viewEvent, Context context) {
        // Mirrors the default overload but stores a ViewEvent, which receives results through
        // callBackDataCustom.
        if (useView) {
            mContext = context;
            mViewEvent = viewEvent;
            if (context != null) {
                startDeteted();
            }
        } else {
            Log.d(TAG, "调用自定义视图识别前需调用setView(view)接口设置自定义视图");
        }
    }

    /**
     * 获取SDK版本号
     * @return 版本号
     */
    public String getSDKVersion() {
        return "4.0.1";
    }

    /**
     * 获取识别核心版本号
     * @return 版本号
     */
    public String getKernelVersion() {
        String strVer = "";
        byte[] exVer = new byte[128];
        // A native return of 0 is treated as success; otherwise the empty string is returned. All
        // 128 bytes are decoded, so any zero bytes after the text stay in the string as
        // characters.
        if (EXBankCardReco.nativeGetVersion(exVer) == 0) {
            try {
                strVer = new String(exVer, "GB2312");
            } catch (java.io.UnsupportedEncodingException exc) {
                exc.printStackTrace();
            }
        }
        return strVer;
    }

    /**
     * 设置支持的识别方向
     * @param orientation 方向
     */
    public void setRecoSupportOrientation(supportOrientations orientation) {
        supportOrientation = orientation;
    }

    /**
     * Sends the card number's bytes, in the platform default charset, to native code and parses
     * the 1024-byte reply; returns null when the decoded bank name is empty.
     */
    public EXBankCardInfo QueryBankInfo(String cardno) {
        byte[] p = cardno.getBytes();
        byte[] resultbuf = new byte[1024];
        EXBankCardReco.nativeQueryBankInfo(p, p.length, resultbuf, resultbuf.length);
        EXBankCardInfo exInfo = new EXBankCardInfo();
        if (DecodeResultV2(resultbuf, resultbuf.length, exInfo))
            return exInfo;
        else //查询卡头 失败
            return null;
    }

    /**
     * Reads a fixed layout: bytes 0–63 bank name, 64–95 card name, 96–127 card type, each decoded
     * as GBK with trailing zero bytes trimmed.
     */
    private static boolean DecodeResultV2(byte[] bResultBuf, int nResultLen, EXBankCardInfo cardinfo) {
        if (cardinfo == null) return false;
        byte[] szStr = new byte[64 + 8];
        int indx = 0;
        int maxindx = -1;
        for (int i = 0; i < 64; i++) {
            szStr[indx] = bResultBuf[i];
            // maxindx tracks the last non-zero byte, so zeros inside the field are kept and only
            // the tail is cut; nonzero bytes at 0–5 followed by zeros give a 6-byte string.
            if (szStr[indx] != 0) maxindx = indx;
            indx++;
        }

        try {
            // An all-zero field leaves maxindx at -1, giving length 0 and an empty string.
            cardinfo.strBankName = new String(szStr, 0, maxindx + 1, "GBK");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        indx = 0;
        maxindx = -1;
        for (int i = 64; i < 64 + 32; i++) {
            szStr[indx] = bResultBuf[i];
            if (szStr[indx] != 0) maxindx = indx;
            indx++;
        }

        try {
            cardinfo.strCardName = new String(szStr, 0, maxindx + 1, "GBK");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        indx = 0;
        maxindx = -1;
        for (int i = 64 + 32; i < 64 + 32 * 2; i++) {
            szStr[indx] = bResultBuf[i];
            if (szStr[indx] != 0) maxindx = indx;
            indx++;
        }

        try {
            cardinfo.strCardType = new String(szStr, 0, maxindx + 1, "GBK");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        // Only the bank name decides success; empty card name or type fields still return true.
        boolean bOK = (!cardinfo.strBankName.equals("")) ? true : false;

        return bOK;
    }

    /**
     * Orientation choice stored by setRecoSupportOrientation and read by the recognition activity
     * through getSupportOrientation; allSupport is the default.
     */
    public enum supportOrientations {
        onlyPortrait,
        onlyLandscapeLeft,
        allSupport
    }

    /**
     * Initialization-on-demand holder: INSTANE is built when this class is first loaded by
     * getInstance.
     */
    static private class LazyHolder {
        private static BankManager INSTANE = new BankManager();
    }
}
