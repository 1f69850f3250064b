/*
 * Runs an interactive face liveness check and hands the outcome back to the caller as an activity
 * result. initLicense must run first: it sets the static folders that onCreate checks before it
 * does anything else. The static startLiveness asks for permissions, turns a JSON parameter string
 * into intent extras and launches the activity. onCreate reads those extras, copies the license
 * and model assets to the cache directory, and then sets up the detector with the copied paths.
 * Detector callbacks update hint text, open a retry dialog, or finish with a saved image and a
 * JSON result.
 */
package com.sensetime.liveness.motion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensetime.liveness.motion.permissions.AfterPermissionGranted;
import com.sensetime.liveness.motion.permissions.EasyPermissions;
import com.sensetime.liveness.motion.permissions.SimplePermissionsRequest;
import com.sensetime.liveness.motion.type.StepBean;
import com.sensetime.liveness.motion.ui.camera.SenseCamera;
import com.sensetime.liveness.motion.ui.camera.SenseCameraPreview;
import com.sensetime.liveness.motion.util.FileUtil;
import com.sensetime.liveness.motion.util.ImageUtils;
import com.sensetime.liveness.motion.util.MediaController;
import com.sensetime.liveness.motion.view.AbstractOverlayView;
import com.sensetime.liveness.motion.view.LiveCircleTimeView;
import com.sensetime.liveness.motion.view.dialog.AlertDialog;
import com.sensetime.liveness.motion.view.dialog.DialogController;
import com.sensetime.sample.common.R;
import com.sensetime.ssidmobile.sdk.liveness.interactive.OnInteractiveLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.interactive.STException;
import com.sensetime.ssidmobile.sdk.liveness.interactive.STInteractiveLivenessDetector;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.InteractiveConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ThresholdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as mDetector, mSequences, mTipsView, mOverlayView, mStartInputData and
 * mCurrentMotionIndex are not declared here, so they come from AbstractCommonMotionLivingActivity.
 * This class reads and writes them from its callbacks.
 */
public class LivenessActivity extends AbstractCommonMotionLivingActivity {
    /**
     * 返回的数据
     */
    public static final String RETURN_DATA_KEY = "live_data";
    private static final String ANTI_SPOOFING_MODEL_FILE_NAME = "M_Liveness_Antispoofing.model";
    /**
     * 临时存放文件的路径
     */
    public static String RESULT_PATH;
    /**
     * rebegin passes this list to the detector on every retry, whatever sequence the activity was
     * launched with.
     */
    static final int DEFAULT_MOTIONS[] = {1, 2, 3, 4};
    private static final String TAG = "LivenessActivity";
    /**
     * Set only by initLicense. onCreate treats an empty value as "not initialised" and finishes at
     * once.
     */
    private static String FILES_PATH;
    /**
     * Compression quality for the returned base64 image, taken from the "quality" extra with a
     * default of 80. startLiveness keeps it within 1..100.
     */
    private int quality;
    private TextView bottomTextView;
    private ImageButton soundPlayBtn;
    private LiveCircleTimeView liveCircleTimeView;
    /**
     * init creates it with one count per copy task, and the finally block of each task counts it
     * down.
     */
    private CountDownLatch countDownLatch;
    /**
     * Set true when showDialog opens its dialog and false when either dialog button is clicked.
     */
    private boolean isDialogShowing;
    /**
     * onSuccess fills it with filepath, width, height, data and flag before it is returned.
     */
    private JSONObject resultJSon = new JSONObject();
    /**
     * Position, within the non-null success images, of the one image that is saved and returned.
     * It comes from the "livenessPhotoIndex" extra, which defaults to 0.
     */
    private int livenessPhotoIndex = 0;
    /**
     * 活体图片返回的宽度
     */
    private int koalaLivenessReturnWidth = 0;
    /**
     * 同样的提示不频繁的刷新UI
     */
    private long viewUpdateMillis;
    /**
     * Latest face count from onFaceCount. The status 33 hint formats this value into its text.
     */
    private long mFaceCount;
    /**
     * Passed to initWithConfig, so every detector event arrives through these methods.
     */
    private OnInteractiveLivenessListener mLivenessListener = new OnInteractiveLivenessListener() {
        @Override
        public void onFaceLocation(Location faceLocation) {
        }

        @Override
        public void onFaceCount(int faceCount) {
            // The count is stored before the multi-face check, so the status 33 hint always shows
            // the newest value, even for one face.
            mFaceCount = faceCount;
            if (faceCount > 1) {
                // Throttle for the multi-face case: if the last recorded update is under 50 ms
                // old, nothing is posted. The timestamp is written on the UI thread through
                // mTipsView.post.
                if (System.currentTimeMillis() - viewUpdateMillis < 50) {
                    return;
                }
                mTipsView.post(new Runnable() {
                    @Override
                    public void run() {
                        viewUpdateMillis = System.currentTimeMillis();
                    }
                });
            }
        }

        @Override
        public void onStatusUpdate(final int status) {
            // Maps detector status codes to hint strings through changeHint, which posts to the UI
            // thread. Codes 24 and 25 share the same hint.
            if (status == 2006) {
                changeHint(R.string.error_status_occlusion_brow);
            } else if (status == 2003) {
                changeHint(R.string.error_status_occlusion_eye);
            } else if (status == 2007) {
                changeHint(R.string.error_status_eye_closed);
            } else if (status == 2004) {
                changeHint(R.string.error_status_occlusion_nose);
            } else if (status == 2005) {
                changeHint(R.string.error_status_occlusion_mouth);
            } else if (status == 2010) {
                changeHint(R.string.error_status_too_close);
            } else if (status == 2009) {
                changeHint(R.string.error_status_too_far);
            } else if (status == 2008) {
                changeHint(R.string.error_status_out_bound);
            } else if (status == 22) {
                changeHint(R.string.error_face_angle_error);
            } else if (status == 23) {
                changeHint(R.string.error_pageant_blur);
            } else if (status == 24 || status == 25) {
                changeHint(R.string.error_light_to_dim);
            } else if (status == 3002) {
                changeHint(R.string.common_ready);
            } else if(status == 33){
                // Status 33 sets the text directly, not through changeHint, because the string
                // needs mFaceCount as a format argument.
                layout_motions_hint.setText(getString(R.string.error_face_count_cheek,mFaceCount));
            } else {
                // Any status not listed above shows txt_hint_null. If this call throws,
                // common_ready is posted instead.
                try {
                    changeHint(R.string.txt_hint_null);
                }catch (Exception e){
                    changeHint(R.string.common_ready);
                }
            }
        }

        @Override
        public void onFailure(final int errorCode, InteractiveResult[] imageResult) {
            String msg = getErrorNotice(errorCode);
            // Codes 30 and 102 to 106 keep the activity open and offer a retry dialog. Code 100 is
            // ignored. Every other code shows an error, sets a result code from
            // ActivityUtils.convertResultCode with result_deal_error_inner true, and finishes.
            if (errorCode == 30 || errorCode == 102 || errorCode == 103 || errorCode == 104 || errorCode == 105 || errorCode == 106) {
                showDialog(LivenessActivity.this, msg);
            } else if (errorCode != 100) {
                Intent data = new Intent();
                showError(getErrorNotice(errorCode));
                data.putExtra("result_deal_error_inner", true);
                setResult(ActivityUtils.convertResultCode(errorCode), data);
                finish();
            }
        }

        @Override
        public void onSuccess(InteractiveResult[] results) {
            // Frame input is stopped first, so no more frames are fed while the result is being
            // built.
            mStartInputData = false;
            // A null or empty result array leaves the activity open and sets no result.
            if (results != null && results.length > 0) {
                List<byte[]> imageResult = new ArrayList<>();
                for (InteractiveResult result : results) {
                    // Null entries are skipped, which moves later images down the list. For
                    // example, if results[0] is null, results[1] becomes index 0, and
                    // livenessPhotoIndex then picks it.
                    if (result != null) {
                        imageResult.add(result.resultJPEGImage);
                    }
                }
                // Only the image at livenessPhotoIndex is written. The returned path is "" when
                // that index is out of range.
                String filePath = saveImages(imageResult, RESULT_PATH, livenessPhotoIndex);
                Intent data = new Intent();
                data.putExtra("result_deal_error_inner", false);
                try {
                    resultJSon.put("filepath", filePath);
                    // This range check keeps the list lookup in bounds. For example, index 3 with
                    // 2 images skips width, height and data, but filepath and flag are still put.
                    if (livenessPhotoIndex < imageResult.size() && livenessPhotoIndex >= 0) {
                        // The chosen JPEG bytes are scaled to the requested width. Width and
                        // height are only put when a bitmap comes back.
                        Bitmap bitmap = ImageUtils.getRightSizeOfBitmap2(imageResult.get(livenessPhotoIndex), koalaLivenessReturnWidth);
                        if (bitmap != null) {
                            //返回的比例
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            resultJSon.put("width", width);
                            resultJSon.put("height", height);
                            String str = ImageUtils.base64(bitmap, quality);
                            // The base64 text is turned into a data URL by adding this fixed
                            // prefix.
                            String preString = "data:image/png;base64,";
                            String data_ = preString + str;
                            resultJSon.put("data", data_);
                        }
                    }
                    resultJSon.put("flag", 1);
                } catch (JSONException e) {
                }
                // The activity always finishes with RESULT_OK at this point, whether or not image
                // data was added.
                data.putExtra(RETURN_DATA_KEY, resultJSon.toString());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }

        @Override
        public void onMotionSet(final int index, int nativeMotion) {
            // The native motion code is kept so that switching sound back on can replay the notice
            // for the current motion.
            mCurrentMotionIndex = nativeMotion;
            mTipsView.setText(getDescription(nativeMotion));
            if (mIsVoiceOn) {
                MediaController.getInstance().playNotice(LivenessActivity.this, nativeMotion);
            }
        }
    };

    @Override
    public void changeHint(final int res) {
        layout_motions_hint.post(new Runnable() {
            @Override
            public void run() {
                String str = getString(res);
                if (str != null && str.length() > 0) {
                    layout_motions_hint.setText(res);
                }
            }
        });
    }

    /**
     * Creates resultPath if needed and saves one image named from the current milliseconds with
     * the first five digits dropped. For example, a 13-digit timestamp gives its last 8 digits
     * plus ".jpg". It returns "" for a null or empty list or an index at or past the list size.
     */
    protected String saveImages(List<byte[]> imageResult, String resultPath, int livenessPhotoIndex) {
        String filepath = "";
        if (imageResult != null && !imageResult.isEmpty()) {
            File file = new File(resultPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (livenessPhotoIndex < imageResult.size()) {
                Date date = new Date();
                filepath = resultPath + (date.getTime() + "").substring(5) + ".jpg";
                FileUtil.saveBytes(imageResult.get(livenessPhotoIndex), filepath);
            }
        }
        return filepath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FILES_PATH means initLicense never ran. The activity shows a toast and finishes
        // without setting a result.
        if (TextUtils.isEmpty(FILES_PATH)) {
            Toast.makeText(this, "请先调用initLicense初始化授权", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Without camera and storage permission, the activity finishes with result code 2 before
        // any layout or detector work.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(2);
            finish();
            return;
        }
        if (mDetector != null) {
            String version = mDetector.getVersion();
            Log.d(TAG, "onCreate: " + version);
        }
        // Results from an earlier run are deleted before this run starts.
        File resultDir = new File(RESULT_PATH);
        if (resultDir.isDirectory() && resultDir.isDirectory() && resultDir.listFiles() != null) {
            FileUtil.deleteFiles(RESULT_PATH);
        }

        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.showError(getString(R.string.common_error_no_camera_permission));
            Intent intent = new Intent();
            intent.putExtra("result_deal_error_inner", true);
            setResult(2, intent);
            finish();
            return;
        }
        setContentView(R.layout.common_activity_liveness_motion);
        // These defaults match the ones startLiveness applies, so a direct launch with no extras
        // behaves the same way.
        mIsVoiceOn = getIntent().getBooleanExtra("extra_voice", true);
        livenessPhotoIndex = getIntent().getIntExtra("livenessPhotoIndex", 0);
        koalaLivenessReturnWidth = getIntent().getIntExtra("width", 600);
        quality = getIntent().getIntExtra("quality", 80);
        int[] detectLists = getIntent().getIntArrayExtra("extra_sequences");
        // A missing or empty sequence keeps the mSequences already held by the superclass.
        if (null != detectLists && detectLists.length > 0) {
            mSequences = detectLists;
        }
        // Adds one STEP_UNDO step per motion, in sequence order, with the motion description as
        // its text.
        for (int nativeMotion : mSequences) {
            mCurrentStepBeans.add(new StepBean(getDescription(nativeMotion), StepBean.StepState.STEP_UNDO));
        }

        mOverlayView = (AbstractOverlayView) findViewById(R.id.overlay_interactive);
        mTipsView = (TextView) findViewById(R.id.tips);
        layout_motions_hint = (TextView) findViewById(R.id.layout_motions_hint);
        mCameraPreviewView = (SenseCameraPreview) findViewById(R.id.camera_preview);
        bottomTextView = (TextView) findViewById(R.id.linkface_bottom_textview);
        liveCircleTimeView = (LiveCircleTimeView) findViewById(R.id.linkface_time_view);
        // When the countdown runs out, the same retry dialog opens that some failure codes use.
        liveCircleTimeView.setCountTimeCallBack(new LiveCircleTimeView.CountTimeCallBack() {
            @Override
            public void stop() {
                Log.d(TAG, "stop: 计时结束");
                showDialog(LivenessActivity.this, "识别时间到,请点击确认按钮重新开始识别");
            }
        });
        liveCircleTimeView.setVisibility(View.VISIBLE);
        // init blocks until all asset copies have ended and schedules the detector setup for
        // later, so the countdown starts before the detector exists.
        init();
        liveCircleTimeView.startCountdown();
        mSenseCamera = new SenseCamera.Builder(this).setFacing(1).setRequestedPreviewSize(640, 480).build();
        // Frame input stays off here. In this class only rebegin turns it on.
        mStartInputData = false;
        findViewById(R.id.link_liveness_activity_close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button cancels the detector and ignores any error from that. The
                // activity then finishes without calling setResult here.
                if (mDetector != null) {
                    try {
                        mDetector.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
        soundPlayBtn = (ImageButton) findViewById(R.id.linkface_sound_play_btn);
        if (mIsVoiceOn) {
            soundPlayBtn.setBackgroundResource(R.drawable.linkface_icon_voice);
        } else {
            soundPlayBtn.setBackgroundResource(R.drawable.linkface_icon_novoice);
        }
        soundPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning sound off releases the MediaController. Turning it on replays the
                // current motion's notice, unless mCurrentMotionIndex is -1 (reset by rebegin).
                if (mIsVoiceOn) {
                    MediaController.getInstance().release();
                    soundPlayBtn.setBackgroundResource(R.drawable.linkface_icon_novoice);
                    mIsVoiceOn = false;
                } else {
                    soundPlayBtn.setBackgroundResource(R.drawable.linkface_icon_voice);
                    mIsVoiceOn = true;
                    if (mCurrentMotionIndex != -1) {
                        MediaController.getInstance().playNotice(LivenessActivity.this, mCurrentMotionIndex);
                    }
                }
            }
        });
    }

    /**
     * 传入license文件名初始化
     * 如果没有正确设置，下一步不允许操作
     */
    public static void initLicense(Context context, String licenseFileName) {
        // Builds both static paths under the app's external Pictures folder and creates the base
        // folder. onCreate depends on these paths being set.
        FILES_PATH = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/liveness/";
        RESULT_PATH = FILES_PATH + "liveness_result/";
        File files_file_name = new File(FILES_PATH);
        if (!files_file_name.exists()) {
            files_file_name.mkdirs();
        }
        /**
         * 设置license
         */
        Constants.FACE_LICENSE_FILE_NAME = licenseFileName;
    }

    /**
     * 初始化SDK
     */
    private void init() {
        // The loading hint is posted now, but it only shows once the UI thread is free.
        changeHint(R.string.common_loading);
        // Order matters. Index 0 must be the license and 1 to 8 the models, because initWithConfig
        // reads each path by its array position.
        FutureTask<String> assetsCopyFutureTasks[] = new FutureTask[]{
                // license 文件的拷贝
                copyFutureTask(Constants.FACE_LICENSE_FILE_NAME),
                // 对齐模型文件拷贝
                copyFutureTask("KM_Align_occlusion_106_1.19.6.model"),
                // 人脸模型文件拷贝
                copyFutureTask("KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model"),
                // 眼睛状态模型文件拷贝
                copyFutureTask("KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model"),
                // 人脸朝向模型文件拷贝
                copyFutureTask("KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model"),
                // 人脸检测模型文件拷贝
                copyFutureTask("KM_Hunter_SmallFace_Gray_ppl_9.6.1_half_compression_v1_weak.model"),
                // Pageant模型文件拷贝
                copyFutureTask("KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model"),
                // 活体模型文件拷贝
                copyFutureTask("KM_RGB_Liveness_General_Face_FP32_12.1.44_half_compression_v2_origin.model"),
                // 校验模型文件拷贝
                copyFutureTask("KM_Verify_Mobilenetv2Pruned_Gray_Track_Checker_5.0.0_half_compression_v2_weak.model"),
        };
        // Sized to the task count, because each task counts down exactly once after its copy
        // ends, whether it returns or throws.
        countDownLatch = new CountDownLatch(assetsCopyFutureTasks.length);

        // A cached pool runs all nine copies in parallel.
        ExecutorService executorService = Executors.newCachedThreadPool();
        for (FutureTask<String> futureTask : assetsCopyFutureTasks) {
            executorService.submit(futureTask);
        }

        try {
            // Blocks the calling thread until every copy has ended, whether it succeeded or threw.
            // An interrupt stops the wait early and is ignored.
            countDownLatch.await();
        } catch (InterruptedException e1) {
        }

        // Detector setup runs once the UI thread's queue is idle. By then every task is done, so
        // get() returns at once, and a failed copy surfaces as ExecutionException.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    mDetector = new STInteractiveLivenessDetector();
                    // Builds the config from the copied license and model paths with default
                    // thresholds, and registers mLivenessListener for callbacks.
                    mDetector.initWithConfig(LivenessActivity.this, new InteractiveConfig.Builder().withLicensePath(assetsCopyFutureTasks[0].get())//所需license文件路径
                            .withModelsConfig(new ModelsConfig.Builder().withAlignModelPath(assetsCopyFutureTasks[1].get()).withAugustModelPath(assetsCopyFutureTasks[2].get()).withEyeStateModelPath(assetsCopyFutureTasks[3].get()).withHeadPoseModelPath(assetsCopyFutureTasks[4].get()).withHunterModelPath(assetsCopyFutureTasks[5].get()).withPageantModelPath(assetsCopyFutureTasks[6].get()).withLivenessModelPath(assetsCopyFutureTasks[7].get()).withCheckModelPath(assetsCopyFutureTasks[8].get()).build()).withThresholdConfig(new ThresholdConfig.Builder().build()).build(), mLivenessListener);//检测回调接口
                    // The target rect comes from the overlay mask bounds converted to camera
                    // preview coordinates. If that rect is null, setup stops with a load-error
                    // hint and start is never called.
                    mOverlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDetector != null) {
                                mDetector.setOrientation(mFaceOrientation);
                                Rect rect = mCameraPreviewView.convertViewRectToCameraPreview(mOverlayView.getMaskBounds());
                                if (rect == null) {
                                    changeHint(R.string.common_load_error);
                                    return;
                                }
                                mDetector.setTargetRect(rect);
                                mDetector.setDetectMotionTypes(mSequences);
                                mDetector.start();
                                changeHint(R.string.common_ready);
                            }
                        }
                    });
                } catch (STException e) {
                    e.printStackTrace();
                    changeHint(R.string.common_load_error);
                    Toast.makeText(LivenessActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    changeHint(R.string.common_load_error);
                    Toast.makeText(LivenessActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                } catch (ExecutionException e) {
                    e.printStackTrace();
                    changeHint(R.string.common_load_error);
                    Toast.makeText(LivenessActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false removes this idle handler, so setup runs only once.
                return false;
            }
        });
        // Shutdown after the wait lets the pool's threads end. All submitted tasks have already
        // finished by this point.
        executorService.shutdown();
    }

    /**
     * 复制文件信息
     */
    private FutureTask<String> copyFutureTask(final String name) {
        // Copies the named asset into cacheDir/assets/ and returns the path that
        // FileUtil.copyAssetsToFile gives back. The countdown in finally releases the latch even
        // when the copy throws, so init cannot wait forever on a failed copy.
        return new FutureTask<String>(
                new Callable<String>() {
                    @Override
                    public String call() {
                        try {
                            return FileUtil.copyAssetsToFile(LivenessActivity.this.getApplicationContext(), name, getCacheDir().getAbsolutePath() + "/assets/");
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                }
        );
    }

    /**
     * Same as the four-argument version, with no listener for the negative button of the
     * never-ask-again dialog.
     */
    public static void startLiveness(final Activity context, final String param, final int LIVE_REQEUSTCODE) {
        startLiveness(context, param, LIVE_REQEUSTCODE, null);
    }

    public static void startLiveness(final Activity context, final String param, final int LIVE_REQEUSTCODE, final DialogInterface.OnClickListener negativeButtonOnClickListener) {
        // An empty param string does nothing: no permission request, no activity and no result.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // Requests camera and storage permissions under request code 16. If any are denied, the
        // never-ask-again handling runs with the caller's negative-button listener.
        SimplePermissionsRequest.newBuilder().rationale("活检需要获取您的相机权限").requestCode(16).callback(new SimplePermissionsRequest.Callback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                if (requestCode == 16) {
                    EasyPermissions.checkDeniedPermissionsNeverAskAgain(context, "活检需要获取您的相机权限", "确定", "取消", negativeButtonOnClickListener, perms);
                }
            }

            // Carries request code 16 to match the request above. It builds the launch intent from
            // param.
            @AfterPermissionGranted(16)
            private void result() {
                JSONObject jsonObject = null;
                try {
                    // Unparsable JSON falls back to an empty object, so every option takes its
                    // default.
                    jsonObject = new JSONObject(param);
                } catch (Exception e) {
                    jsonObject = new JSONObject();
                }
                JSONArray jsonArray = jsonObject.optJSONArray("actionArray");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                int liveness = jsonObject.optInt("livenessPhoto");
                // A missing soundNotice counts as 1, which means sound on. Any other value turns
                // sound off.
                boolean soundOpen = jsonObject.optInt("soundNotice", 1) == 1 ? true : false;
                int width = jsonObject.optInt("width", 600);
                int quality = jsonObject.optInt("quality", 80);
                // Out-of-range quality falls back to 80. For example, 0 or 150 becomes 80, while
                // 60 stays 60.
                if (quality <= 0 || quality > 100) {
                    quality = 80;
                }
                // Width has a floor of 600. For example, 400 becomes 600, while 800 stays 800.
                if (width < 600) {
                    width = 600;
                }
                // The array is as long as actionArray, and any entry other than 1 to 4 stays 0.
                // For example, [1,5,3] gives {1,0,3}. An empty actionArray gives an empty array,
                // which onCreate ignores.
                int detectList[] = new int[jsonArray.length()];
                int livenessPhotoIndex = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    int jsAction = jsonArray.optInt(i, 0);
                    if (jsAction == 1) {
                        detectList[i] = 1;
                    } else if (jsAction == 2) {
                        detectList[i] = 2;
                    } else if (jsAction == 3) {
                        detectList[i] = 3;
                    } else if (jsAction == 4) {
                        detectList[i] = 4;
                    }
                }
                // livenessPhoto 1 to 4 picks the photo of the action at that position. For example,
                // livenessPhoto 2 gives index 1. Any other value leaves 0.
                if (liveness > 0 && liveness < 5) {
                    livenessPhotoIndex = liveness - 1;
                }
                Log.d(TAG, "result: " + detectList.toString());
                Intent intent = new Intent(context, LivenessActivity.class);
                intent.putExtra("extra_voice", soundOpen);
                intent.putExtra("extra_sequences", detectList);
                intent.putExtra("livenessPhotoIndex", livenessPhotoIndex);
                intent.putExtra("width", width);
                intent.putExtra("quality", quality);
                context.startActivityForResult(intent, LIVE_REQEUSTCODE);
            }
        }).permissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}).build().requestPermissions(context);
    }

    /**
     * Returns without showing anything if the activity is null or finishing. Before the dialog
     * opens, sound and the countdown are stopped. The left button cancels the detector and
     * finishes; the right button calls rebegin(105).
     */
    private void showDialog(final LivenessActivity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            // An empty message is replaced by the generic liveness_dialog_msg text.
            msg = activity.getString(R.string.liveness_dialog_msg);
        }
        Log.d(TAG, "showDialog: 111" + msg);
        MediaController.getInstance().release();
        liveCircleTimeView.cancleTime();
        isDialogShowing = true;
        DialogController.getInstance().showDialog(activity,
                "提示", msg,
                "取消", "重试", new AlertDialog.Builder.AlertDialogClickListener() {
                    @Override
                    public void clickCallBack(AlertDialog.Builder.ButtonTypeEnum typeEnum, AlertDialog alertDialog) {
                        isDialogShowing = false;
                        alertDialog.dismiss();
                        if (typeEnum == AlertDialog.Builder.ButtonTypeEnum.LEFT_BUTTON) {
                            if (mDetector != null) {
                                try {
                                    mDetector.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            finish();
                        } else if (typeEnum == AlertDialog.Builder.ButtonTypeEnum.RIGHT_BUTTON) {
                            LivenessActivity.this.rebegin(105);
                        }
                    }
                });
    }

    @Override
    void rebegin(int errorCode) {
        if (mDetector != null) {
            try {
                mDetector.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCurrentMotionIndex = -1;
        mTipsView.setText(null);
        MediaController.getInstance().release();
        liveCircleTimeView.startCountdown();
        mCameraPreviewView.setVisibility(View.VISIBLE);
        mOverlayView.setVisibility(View.VISIBLE);
        if (mDetector != null) {
            mDetector.setOrientation(mFaceOrientation);
            Rect rect = mCameraPreviewView.convertViewRectToCameraPreview(mOverlayView.getMaskBounds());
            if (rect == null) {
                changeHint(R.string.common_load_error);
                return;
            }
            mDetector.setTargetRect(rect);
            mDetector.setDetectMotionTypes(DEFAULT_MOTIONS);
            mDetector.start();
            changeHint(R.string.common_ready);
        }
        mStartInputData = true;
    }

    public static String getVersion() {
        return "1.0.4";
    }

    public String getFaceVersion() {
        // Returns a fixed fallback string until the idle handler has created the detector, or if
        // creating it failed.
        return null != mDetector ? mDetector.getVersion() : "获取失败";
    }

    @Deprecated
    public static String getLibraryVersion() {
        return "该方法已获取不到版本";
    }
}
