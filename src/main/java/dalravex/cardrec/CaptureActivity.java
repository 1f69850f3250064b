/*
 * Runs a landscape camera screen that scans a card and reports the outcome (success, cancel or
 * failure) to the RecCardManager singleton, which also chooses between the built-in layout
 * ("native") and a caller-supplied view ("custom"). Camera work is delegated to CameraManager and
 * CaptureActivityHandler: the camera opens once the preview surface exists, and onPause, or
 * picking a gallery photo through QuadPhoto, closes it again. Timer threads, the light sensor and
 * other callers reach the UI thread by posting MSG_* codes to mHandler. Detection progress is
 * drawn on ViewfinderView through the setQuad, isClose, isOut and angle methods.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * This activity opens the camera and scans cards. It draws a viewfinder to
 * help the user place the card correctly and reports the recognition result.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements
        SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Values stored in mFrameOrientation and passed to ViewfinderView.setOrientation.
     */
    public static final int ORIENTATION_LANDSCAPE_LEFT = 1; // 识别界面显示的方向
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 2;
    public static final int ORIENTATION_PORTRAIT = 3;
    public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 4;
    /**
     * Keeps its previous value when the tilt falls between two detection bands, so the frame does
     * not flicker near 45-degree angles.
     */
    private int mFrameOrientation;
    /**
     * Half-width of each band around 0, 90, 180 and 270 degrees; with 15 a reading must land
     * within 15 degrees of a right angle to switch orientation.
     */
    private static final int DEGREE_DELTA = 15; // 方向检测精度（度）

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private RecCardManager manager;
    /**
     * True while the preview SurfaceView has a live surface; it decides whether onResume opens the
     * camera now or waits for surfaceCreated.
     */
    private boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * True while a gallery photo is being recognized; onResume and surfaceCreated then skip
     * opening the camera until didFinishPhotoRec clears it.
     */
    private boolean bPhotoReco;
    private MediaPlayer mediaPlayer;
    private View view;
    private boolean bCamera;
    private boolean bLastWrong;
    private OrientationEventListener orientationEventListener;
    private ProgressBar pb;
    private FrameLayout mainLayout;
    private boolean bLight;
    private SurfaceView mSurfaceView;
    /**
     * Filled by surfaceChanged with the measured SurfaceView size, not the surface format size; it
     * stays (0, 0) until the first surfaceChanged.
     */
    private Point viewFinderviewSize = new Point(0, 0);

    private Timer mTimer, mTimeOutTimer;
    private TimerTask mTask, mTimeOutTask;
    private static final int MSG_POPUP = 1001;
    public static final int MSG_FINISH = 1002;
    public static final int TIME_OUT = 1003;
    public static final int MSG_CONTINUE = 1004;
    public static final int MSG_PAUSE = 1005;
    public static final int MSG_PHOTO = 1006;
    public static final int MSG_FLASH = 1007; // 开关闪光灯
    /**
     * Package-private access so other classes can post the MSG_* codes below to the UI thread.
     */
    Handler getmHandler() {
        return mHandler;
    }

    // 相机不可用时弹出的提示窗口
    private PopupWindow popupWindow;
    /**
     * Created on the UI thread, so every message, including those sent from Timer threads, is
     * handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Shown through a delayed message because showAtLocation needs the anchor view to be
            // attached to a window, and it is not yet attached during onCreate.
            if (msg.what == MSG_POPUP) {
                //自定义布局,并且充气
                //充气其实就是把布局变成一个view
                int popuplayout = ViewUtil.getResourseIdByName(RecCardManager
                        .getInstance().getPackageName(), "layout", "popupview");
                View contentView = getLayoutInflater().inflate(popuplayout,
                        null);
                int okButtonID = ViewUtil
                        .getResourseIdByName(RecCardManager.getInstance()
                                .getPackageName(), "id", "okButton");
                Button btn = (Button) contentView.findViewById(okButtonID);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the popup ends the scan as a failure, the same way the
                        // non-custom timeout path does.
                        popupWindow.dismiss();
                        manager.setStatus(Status.SCAN_FAILED);
                        manager.nativeOnDetected();
                        finish();
                    }
                });
                // 创建PopupWindow
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                if (manager.isNative()) {
                    int previewID = ViewUtil.getResourseIdByName(RecCardManager
                            .getInstance().getPackageName(), "id",
                            "native_IDpreview_view");// 获取surfaceview的ID
                    popupWindow
                            .showAtLocation(
                                    CaptureActivity.this
                                            .<View>findViewById(previewID),
                                    Gravity.CENTER, 0, 0);
                } else {
                    int previewID = ViewUtil.getResourseIdByName(RecCardManager
                            .getInstance().getPackageName(), "id",
                            "IDpreview_view");// 获取surfaceview的ID
                    popupWindow.showAtLocation(
                            CaptureActivity.this.<View>findViewById(previewID),
                            Gravity.CENTER, 0, 0);
                }

            } else if (msg.what == TIME_OUT) {
                // Cancels the timer thread; the TimerTask runs only once, so nothing else would
                // reschedule it.
                stopDelay();
                if (manager.isCustom()) {
                    // Custom mode stays open and passes the handler's last frame to the caller;
                    // other modes report failure and close.
                    Bitmap imgData = handler.getLastData();
                    manager.onTimeOut(imgData);
                } else {
                    // 超时关闭识别页面
                    manager.setStatus(Status.SCAN_FAILED);
                    manager.nativeOnDetected();
                    finish();
                }
            } else if (msg.what == MSG_FINISH) {
                if (manager.isCustom()) {
                    manager.onBack();
                }
                finish();
            } else if (msg.what == MSG_CONTINUE) {
                CameraManager.get().startPreview();
                handler.restartAutoFocus();
            } else if (msg.what == MSG_PAUSE) {
                // The sender must set msg.obj to a Boolean; false leaves the preview running.
                boolean closeCamera = (Boolean) msg.obj;
                if (closeCamera) {
                    handler.pausePreview();
                }
            } else if (msg.what == MSG_PHOTO) {
                onPhotoBtnClickID();
            } else if (msg.what == MSG_FLASH) {
                boolean open = (Boolean) msg.obj;
                if (open) {
                    CameraManager.get().enableFlashlight();
                }else {
                    CameraManager.get().disableFlashlight();
                }
            }
        }
    };

    // 自动开启闪光灯需要用到的内容
    private SensorManager sensorManager; // 感应器管理对象
    /**
     * Light level (SENSOR_TYPE_LIGHT reports lux in values[0]) at or below which the flash turns
     * on automatically.
     */
    private float flashNum = 5; // 下限
    /**
     * Set to true only when the light sensor is registered, and cleared after the first dark
     * reading, so auto flash fires at most once per activity.
     */
    private boolean first = false; // 是否是第一次启动
    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float value = event.values[0];
            if (value <= flashNum && first) {
                first = false;
                viewfinderView.setbLight(true);
                CameraManager.get().enableFlashlight(); // 开启闪光灯
                viewfinderView.invalidate();
            }
            // Custom mode gets every reading, not only the one that triggers the flash.
            if (RecCardManager.getInstance().isCustom()) {
                RecCardManager.getInstance().onLightChanged(value);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Registered with the manager, whose finishAll is called from onDestroy.
        RecCardManager.getInstance().addAcivity(this);
        if (RecCardManager.getInstance().getPackageName() == null) {
            RecCardManager.getInstance().setPackageName(
                    this.getApplicationContext().getPackageName());
        }
        manager = RecCardManager.getInstance();
        // 设置context,用于自定义获取资源
        if (manager.isCustom()) {
            manager.setmContext(this);
        }
        // The probe opens and releases the camera before CameraManager.init, so it doesn't hold
        // the device when the real open happens later.
        bCamera = hardwareSupportCheck();
        CameraManager.init(getApplication());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // setContentView runs only in native mode; otherwise the layout looked up below (fl_id,
        // viewfinder_viewID) must already be in place.
        if (manager.isNative()) {
            int pageid = ViewUtil.getResourseIdByName(RecCardManager
                    .getInstance().getPackageName(), "layout", "nativepreview");
            setContentView(pageid);
            if (RecCardManager.getInstance().isAutoFlash()) {
                // 初始化内容
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                Sensor sensor = sensorManager
                        .getDefaultSensor(Sensor.TYPE_LIGHT);
                sensorManager.registerListener(listener, sensor,
                        SensorManager.SENSOR_DELAY_FASTEST);
                first = true;
            }
            // Only native mode checks how long the recognition core stays valid.
            checkVersion();
        }

        if (bCamera) {
            int id = ViewUtil.getResourseIdByName(RecCardManager.getInstance()
                    .getPackageName(), "id", "fl_id");// 获取FrameLayout的ID
            mainLayout = (FrameLayout) this
                    .findViewById(id);
            if (RecCardManager.getInstance().isNative()) {
                // 自带界面 动态生成一个自定义View
                viewfinderView = new ViewfinderView(this, null);
                viewfinderView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {

                int viewfinder_viewID = ViewUtil.getResourseIdByName(
                        RecCardManager.getInstance().getPackageName(), "id",
                        "viewfinder_viewID");
                viewfinderView = (ViewfinderView) this
                        .findViewById(viewfinder_viewID);
            }
            view = manager.getView(); // 获取自定义界面
            // 判断自带界面是否已经加入了该view,有则移除
            if (view != null && view.getParent() != null) {
                mainLayout.removeView(view);
            }
            if (manager.isCustom() && view != null) {
                // 给自定义界面设置布局参数，然后添加
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mainLayout.addView(view);
            } else {
                // 插入自定义View
                mainLayout.addView(viewfinderView);
            }

            viewfinderView.setActivity(CaptureActivity.this);
            hasSurface = false;
            bPhotoReco = false;
            // pb is looked up only outside native mode, so onTakePicture and stopPb depend on that
            // mode.
            if (!RecCardManager.getInstance().isNative()) {
                int pb_id = ViewUtil.getResourseIdByName(RecCardManager
                        .getInstance().getPackageName(), "id", "pb_id");
                pb = (ProgressBar) findViewById(pb_id);
            }

            bLight = false;

            //屏幕方向变换监听
            orientationEventListener = new OrientationEventListener(this,
                    SensorManager.SENSOR_DELAY_UI) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // A negative value is OrientationEventListener.ORIENTATION_UNKNOWN (device
                    // lying flat), which is ignored.
                    if (orientation < 0 || viewfinderView == null) {
                        return;
                    }
                    // Adds the current display rotation so the angle is measured against the
                    // screen rather than the sensor. Example: a reading of 350 with ROTATION_90
                    // gives 440, the loop reduces it to 80, and 80 falls inside 75–105, so the
                    // result is ORIENTATION_PORTRAIT_UPSIDE_DOWN.
                    int nowRotation = orientation + getRotationalOffset();
                    // The sum is at most 359 + 270 = 629, so one subtraction is enough; exactly
                    // 360 is left as is and then counts as LANDSCAPE_LEFT because it is greater
                    // than 345.
                    while (nowRotation > 360) {
                        nowRotation -= 360;
                    }
                    if (nowRotation < DEGREE_DELTA || nowRotation > 360 - DEGREE_DELTA) {
                        mFrameOrientation = ORIENTATION_LANDSCAPE_LEFT;
                    } else if (nowRotation > 90 - DEGREE_DELTA && nowRotation < 90 + DEGREE_DELTA) {
                        mFrameOrientation = ORIENTATION_PORTRAIT_UPSIDE_DOWN;
                    } else if (nowRotation > 180 - DEGREE_DELTA && nowRotation < 180 + DEGREE_DELTA) {
                        mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
                    } else if (nowRotation > 270 - DEGREE_DELTA && nowRotation < 270 + DEGREE_DELTA) {
                        mFrameOrientation = ORIENTATION_PORTRAIT;
                    }
                    viewfinderView.setOrientation(mFrameOrientation);
                }
            };

            // If the dictionary was not initialized, a non-cancelable dialog forces the scan to
            // end as SCAN_FAILED.
            if (!DictManager.hasInit()) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("识别核心初始化失败，请检查授权并重试")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                manager.setStatus(Status.SCAN_FAILED);
                                manager.nativeOnDetected();
                                finish();
                            }
                        })
                        .create();
                dialog.show();
            }

            // The timeout starts only when a camera exists; the no-camera branch fails through the
            // popup instead.
            if (manager.isUseTimeOut()) {
                startDelay();
            }
        } else {
            //摄像头不可用 100毫秒以后弹窗提示
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage(MSG_POPUP);
                    msg.sendToTarget();
                }
            };
            mHandler.postDelayed(run, 100);
        }
    }

    /**
     * Restartable: any pending timeout is cancelled first, so calling this twice never leaves two
     * timers running. After getTimeOut() milliseconds a TIME_OUT message reaches mHandler.
     */
    public void startDelay() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.cancel();
            mTimeOutTimer = null;
        }
        if (mTimeOutTask != null) {
            mTimeOutTask.cancel();
            mTimeOutTask = null;
        }

        mTimeOutTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(TIME_OUT);
                mHandler.sendMessage(msg);
            }

        };
        // time out 后自动退出
        mTimeOutTimer = new Timer();
        mTimeOutTimer.schedule(mTimeOutTask, RecCardManager.getInstance().getTimeOut());
    }

    /**
     * Safe to call repeatedly; it does nothing when no timeout is pending.
     */
    public void stopDelay() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.cancel();
            mTimeOutTimer = null;
        }
        if (mTimeOutTask != null) {
            mTimeOutTask.cancel();
            mTimeOutTask = null;
        }
    }

    // 检测JNI版本号与Java版本号
    private void checkVersion() {
        // The kernel version string must contain at least two ';'-separated fields, and the second
        // must be at least 15 characters long.
        String kernelVersion = EngineManager.getInstance().getKernelVersion();

        DebugLog.i("version:" + kernelVersion.split(";")[1].substring(5, 15));
        // Characters 5 to 14 of the second field are ten characters, the length of a yyyy-MM-dd
        // date.
        String jniVersion = kernelVersion.split(";")[1].substring(5, 15);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date jniValiddate = null;
        Date javaValiddate = null;
        Date now = null;
        try {
            jniValiddate = simpleDateFormat.parse(jniVersion);
            now = new Date();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Milliseconds until the core's expiry date; a negative value means it has already passed.
        long millis = jniValiddate.getTime() - now.getTime();
        // 有效期不足一年半时检查是否即将过期
        if (millis < 47304000000L || !"".equals("")) {
            try {
                javaValiddate = simpleDateFormat.parse("");
                long validateMills = Math.min(jniValiddate.getTime(),
                        javaValiddate.getTime());
                Date validDate = new Date(validateMills);
                // 86400000 * 7 = 604,800,000 ms, so the warning appears only when seven days or
                // fewer are left; it still fits in an int.
                if (validateMills - now.getTime() <= 86400000 * 7) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CaptureActivity.this);
                    builder.setTitle("提示：\n");
                    builder.setMessage("ExQuadSDK将于"
                            + simpleDateFormat.format(validDate) + "过期");
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (ParseException e) {
                // When the second date can't be parsed, only the core's own date is used for the
                // same seven-day warning.
                long validateMills = jniValiddate.getTime();
                Date validDate = new Date(validateMills);
                if (validateMills - now.getTime() <= 86400000 * 7) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CaptureActivity.this);
                    builder.setTitle("提示：\n");
                    builder.setMessage("ExQuadSDK将于"
                            + simpleDateFormat.format(validDate) + "过期");
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        } else {
            // When more validity than the threshold is left, no dialog is shown and the manager is
            // marked with setReal(true).
            RecCardManager.getInstance().setReal(true);
        }
    }

    /*
     * 传感器和屏幕的自然方向
     * 传感器可以随时检测方向，并返回方向的改变
     * 但是屏幕的自然方向不变。需要在传感器的基础上调整一次，找到其真实方向
     */
    private int getRotationalOffset() {
        // Converts the Surface.ROTATION_* constant into degrees (0, 90, 180 or 270); any other
        // value gives 0.
        int baseRotation = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        int rotateDegree = 0;

        if (baseRotation == Surface.ROTATION_0) {
            rotateDegree = 0;
        } else if (baseRotation == Surface.ROTATION_90) {
            rotateDegree = 90;
        } else if (baseRotation == Surface.ROTATION_180) {
            rotateDegree = 180;
        } else if (baseRotation == Surface.ROTATION_270) {
            rotateDegree = 270;
        }

        return rotateDegree;
    }

    /**
     * 检测硬件是否支持相机
     */
    public static boolean hardwareSupportCheck() {
        Camera c = null;
        boolean result = true;
        try {
            // This returns false when opening the camera or the parameter round-trip throws, or
            // when no camera is returned. The camera is released whenever it was opened.
            c = Camera.open(); // attempt to get a Camera instance
            Camera.Parameters params = c.getParameters();
            c.setParameters(params);
        } catch (Exception e) {
            result = false;
        }
        // c is also null when Camera.open itself threw, so that case returns false without a
        // release.
        if (c == null) {
            return false;
        } else {
            c.release();
        }
        return result;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // While a gallery photo is being recognized, the camera and orientation listener stay off;
        // didFinishPhotoRec restarts them.
        if (!bCamera || bPhotoReco) {
            return;
        }
        if (orientationEventListener != null) {
            orientationEventListener.enable();
        }

        int previewID = 0;
        if (RecCardManager.getInstance().isNative()) {
            previewID = ViewUtil.getResourseIdByName(RecCardManager
                    .getInstance().getPackageName(), "id",
                    "native_IDpreview_view");// 获取surfaceview的ID
        } else {
            previewID = ViewUtil.getResourseIdByName(RecCardManager
                    .getInstance().getPackageName(), "id",
                    "IDpreview_view");// 获取surfaceview的ID
        }
        SurfaceView surfaceView = (SurfaceView) findViewById(previewID);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // 非activity界面出现时surfaceCreated方法不会被触发，在这里进行一次初始化
        mSurfaceView = (SurfaceView) findViewById(previewID);
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // The beep plays only when the ringer mode is normal; silent and vibrate modes mute it.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // The handler is stopped before the driver closes so no decode work touches a closed
        // camera; setting it to null lets initCamera build a new one on resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending timeout so a TIME_OUT message can't arrive after the activity is
        // gone.
        stopDelay();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        RecCardManager.getInstance().finishAll();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        // The custom view belongs to the manager and may be added again by a later activity, so it
        // and the viewfinder are detached here.
        if (view != null) {
            mainLayout.removeView(view);
            mainLayout.removeView(viewfinderView);
        }

        //调用外部图库时，如果界面关闭，需要关闭调用外部图库的ProgressDialog
        if (quadPhoto != null && quadPhoto.getDialog() != null) {

            ProgressDialog dia = quadPhoto.getDialog();
            Log.d("CaptureActivity",
                    "onDestroy-ProgressDialog-dismiss");
            dia.dismiss();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // 设置相机显示方向
            CameraManager.get().setCameraDisplayOrientation(this, 0,
                    CameraManager.get().getCamera());
        } catch (IOException ioe) {
            // 相机不可用时弹窗并关闭识别界面
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    CaptureActivity.this);
            builder.setTitle("摄像头获取失败");
            builder.setMessage("请重试");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            manager.setStatus(Status.SCAN_FAILED);
                            manager.nativeOnDetected();
                            finish();
                        }
                    });
            builder.setCancelable(true);
            builder.create().show();
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Creates the decode handler only once per open camera; onPause and onPhotoBtnClickID
        // reset it to null.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        // 获取Surface控件大小
        viewFinderviewSize.set(mSurfaceView.getWidth(), mSurfaceView.getHeight());
    }

    public Point getViewFinderviewSize() {
        return viewFinderviewSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Opens the camera only for the first surface and not during gallery recognition.
        if (!hasSurface && !bPhotoReco) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Resets the wrong-result flag when a non-null image is passed in.
     *
     * @param result The decoded image.
     */
    public void handleDecode(Bitmap result) {
        // Null is passed by onTakePicture and onTouchEvent, so those calls return without changing
        // anything.
        if (result == null) {
            return;
        }
        bLastWrong = false;
    }

    /**
     * On a non-null result the scan is recorded as SCAN_SUCCESS; non-custom mode then notifies and
     * closes, while custom mode stays open and calls customNativeOnDetected(true).
     */
    public void nativehandleDecode(CardInfo result) {
        if (result == null) {
            return;
        }
        bLastWrong = false;
        //该函数被成功调用，则该证件扫描完成
        if (result != null) {
            manager.setStatus(Status.SCAN_SUCCESS);
            manager.setResult(result);
        }

        if (!manager.isCustom()) {
            manager.nativeOnDetected();
            finish();
        } else {
            manager.customNativeOnDetected(true);
        }
    }

    @Override
    public void onBackPressed() {
        // An empty CardInfo goes with SCAN_CANCEL, so the caller never sees the last card's data
        // on cancel.
        CardInfo result = new CardInfo();
        manager.setStatus(Status.SCAN_CANCEL);
        manager.setResult(result);

        if (!manager.isCustom()) {
            manager.nativeOnDetected();
        } else {
            manager.onBack();
        }

        super.onBackPressed();
    }

    private void initBeepSound() {
        // Builds the player only once; on an IOException mediaPlayer stays null and
        // playBeepSoundAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            int beepId = ViewUtil
                    .getResourseIdByName(RecCardManager.getInstance()
                            .getPackageName(), "raw", "beep");
            AssetFileDescriptor file = getResources().openRawResourceFd(beepId);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinds the finished beep so the same prepared player can play again without another
        // prepare.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Below API 14 touches are not handled at all.
            if (android.os.Build.VERSION.SDK_INT < 14) {
                return false;
            }
            if (bCamera) {
                float x = event.getX();
                float y = event.getY();
                Point point = CameraManager.get().getResolution();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击右上角区域不处理
                    if (x > point.x * 8 / 10 && y < point.y / 4) {
                        return false;
                    }
                    handleDecode(null);
                    if (handler != null) {
                        // Any other tap restarts autofocus and consumes the event.
                        handler.restartAutoFocus();
                    }
                    return true;
                }
            }
        } catch (NullPointerException e) {
        }
        return false;
    }

    /**
     * 拍照时调用，播放快门提示音
     */
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
        }
    };

    public Camera.ShutterCallback getShutterCallback() {
        return shutterCallback;
    }

    /**
     * The vertices parameter is not read; a progress bar is shown on the UI thread and the picture
     * is taken through the handler.
     */
    public void onTakePicture(double[] vertices) {
        handleDecode(null);
        runOnUiThread(new Runnable() {

            public void run() {
                pb.setVisibility(View.VISIBLE);
            }

        });
        handler.takePicture();
    }

    private int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            DebugLog.d("CPU Count: " + files.length);
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            DebugLog.d("CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    public void setQuad(double[] vertices, boolean bad) {
        // A result that is not bad draws the quad in the close, in-frame state and schedules the
        // next redraw 2000 ms later; a bad one redraws at once.
        if (!bad) {
            // 延迟2s
            viewfinderView.setQuad(vertices);
            viewfinderView.notOut();
            viewfinderView.isClose();
            viewfinderView.postInvalidateDelayed(2000l);
            return;
        }
        DebugLog.i("扫描结果不为空");
        viewfinderView.setQuad(vertices);
        viewfinderView.postInvalidate();
    }

    public void takeClose() {
        viewfinderView.takeClose();
        viewfinderView.postInvalidate();
    }

    public void isClose() {
        viewfinderView.isClose();
        viewfinderView.postInvalidate();
    }

    public void isOut() {
        viewfinderView.isOut();
        viewfinderView.postInvalidate();
    }

    public void notOut() {
        viewfinderView.notOut();
        viewfinderView.postInvalidate();
    }

    public int MY_SCAN_REQUEST_CODE_ID = 102;
    private static int uniqueOMatic = 10;
    /**
     * Static initializers run in order, so REQUEST_DATA_ENTRY is 10 and uniqueOMatic becomes 11.
     */
    private static final int REQUEST_DATA_ENTRY = uniqueOMatic++;

    /**
     * Request code onActivityResult treats as the gallery pick whose image goes to
     * QuadPhoto.photoRec.
     */
    public static final int PHOTO_ID = 4133;

    /**
     * Public with a single View parameter, the signature Android requires for layout onClick
     * handlers.
     */
    public void back(View view) {
        manager.setStatus(Status.SCAN_CANCEL);
        manager.nativeOnDetected();
        finish();
    }

    public void flash(View view) {
        // Toggles from this activity's own bLight flag, which the light sensor's auto flash does
        // not update.
        if (bLight) {
            CameraManager.get().disableFlashlight();
            bLight = false;
        } else {
            CameraManager.get().enableFlashlight();
            bLight = true;
        }
    }

    public void stopPb() {
        pb.setVisibility(View.GONE);
    }

    public void angleOk() {
        viewfinderView.angleOk();
        viewfinderView.postInvalidate();
    }

    public void angleError() {
        viewfinderView.angleError();
        viewfinderView.postInvalidate();
    }

    private QuadPhoto quadPhoto;

    /**
     * Stops the timeout, light sensor, decode handler and camera before the gallery opens;
     * bPhotoReco stops onResume and surfaceCreated from reopening the camera meanwhile.
     */
    public void onPhotoBtnClickID() {

        stopDelay();
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        bPhotoReco = true;

        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();

        DebugLog.d("ID photo");
        // 打开相册选择图片
        quadPhoto = new QuadPhoto(this);
        quadPhoto.openPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with any other request code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_ID) {
                DebugLog.d("ID received data");
                quadPhoto.photoRec(data);

                // 不调用finish，直接重新启动摄像头
                didFinishPhotoRec();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Only a cancelled pick restarts the timeout; a completed one does not.
            if (manager.isUseTimeOut()) {
                startDelay();
            }
            // 不调用finish，直接重新启动摄像头
            didFinishPhotoRec();
        }
    }

    /**
     * 完成相册识别后重新启用摄像头
     */
    public void didFinishPhotoRec() {
        // Repeats onResume's surface and beep setup, since returning from the gallery needs the
        // camera reopened once the flag is cleared; initCamera's handler check stops a second
        // handler if onResume also opens it.
        bPhotoReco = false;

        int previewID = ViewUtil.getResourseIdByName(RecCardManager
                .getInstance().getPackageName(), "id",
                manager.isNative() ? "native_IDpreview_view" : "IDpreview_view");// 获取surfaceview的ID
        SurfaceView surfaceView = (SurfaceView) findViewById(previewID);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // 非activity界面出现时surfaceCreated方法不会被触发，在这里进行一次初始化
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

}
