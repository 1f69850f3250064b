/*
 * Hosts a web page in the base activity's WebView and exposes a JavaScript object,
 * LKLMerchantObject, through which the page asks for camera photos, liveness checks, ID and bank
 * card OCR, mini-program launches, sharing, album saves and back navigation. Native results go
 * back to the page by loading "javascript:fn('...')" URLs that call global page functions such as
 * onTakePicture, OnLKLLivingVerification and OnLKLIDCardRecognize. Camera calls either launch at
 * once or first request permission, and onRequestPermissionsResult then resumes the same launch;
 * onActivityResult routes the returned photo or liveness data by request code. The bridge writes
 * maxSize and facing before a capture starts, and maxSize is read again when the photo comes back.
 */
package com.fenvetix.shanghutong.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.util.AndroidBug5497Workaround;
import com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil;
import com.fenvetix.appcomponent.lakalaweex.util.FileUtils;
import com.fenvetix.appcomponent.lakalaweex.util.ToastUtil;
import com.fenvetix.appcomponent.lakalaweex.wxapi.ShareManager;
import com.fenvetix.appcomponent.permissionManager.PermissionsManager;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.model.bean.BankCardRecongBean;
import com.fenvetix.shanghutong.model.bean.IDCardRecoginBean;
import com.fenvetix.shanghutong.ocr.BankCardRecognize;
import com.fenvetix.shanghutong.ocr.IDCardRecognize;
import com.fenvetix.shanghutong.ocr.OCRManager;
import com.fenvetix.shanghutong.permissions.EasyPermissions;
import com.fenvetix.shanghutong.utils.Base64;
import com.fenvetix.shanghutong.utils.CheckUtil;
import com.fenvetix.shanghutong.utils.FileUtil;
import com.fenvetix.shanghutong.utils.ImageUtils;
import com.fenvetix.shanghutong.utils.ToastUtils;
import com.fenvetix.shanghutong.view.DropUpPopWindow;
import com.fenvetix.shanghutong.wxapi.ShareWXManager;
import com.sensetime.liveness.motion.LivenessActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dalravex.bankcard.EXBankCardInfo;
import dalravex.exocrengine.EXIDCardResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述(加载第三方网页)
 */
public class ThirdWebActivity extends BaseWebViewActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive; if
     * two instances overlap, the later one overwrites it and destroying either one clears it.
     */
    public static ThirdWebActivity mInstance = null;

    /**
     * Permission request code for a plain photo capture; when granted, onRequestPermissionsResult
     * launches ACTION_IMAGE_CAPTURE with REQUEST_PHOTO.
     */
    private final int PERMISSION_PHOTO = 120;// 照相权限
    /**
     * Permission request code for liveness; when granted, onRequestPermissionsResult calls
     * startLive instead of the camera.
     */
    private final int PERMISSION_LIVE = 121;// 活体检测相机权限
    /**
     * Routed in onActivityResult to the base64 photo path; the liveness activity uses the literal
     * code 100, so this value must stay different from 100.
     */
    private final int REQUEST_PHOTO = 110;// 照相请求码
    private Bitmap bitmapFrontCard;
    /**
     * Last camera choice from takePictureWithSetting (1 front, 2 back), starting at 2; the capture
     * intent itself is built from the cameraType argument, not from this field.
     */
    private int facing = 2;
    /**
     * Size cap in KB for the returned JPEG, written by takePicture and takePictureWithSetting;
     * onActivityResult replaces a value of 0 or less with 100.
     */
    private int maxSize;
    /**
     * URL of the image or link last long-pressed; the save button's worker thread reads it when
     * the button is tapped, so it always uses the latest long press.
     */
    private String picUrl;
    private WebView.HitTestResult hitTestResult;
    /**
     * Built lazily on the first qualifying long press and reused for every later one.
     */
    private DropUpPopWindow mPopupSaveWindow;
    /**
     * Built in onCreate as the livePic directory from FileUtil.getSDCardPath plus "/data.txt".
     */
    private String LivingVerifImageFile = null;

    /**
     * initJavascriptInterface dereferences webView, so it runs only after super.onCreate;
     * mInstance is published before the bridge is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        LivingVerifImageFile = FileUtil.getSDCardPath(this, "livePic") + "/data.txt";
        initJavascriptInterface();
        //解决软键盘盖住输入框
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Appends "/sht" to whatever user agent the WebView already reports, so a UA ending in
     * "Mobile" becomes "Mobile/sht", then registers the bridge and a long-press handler.
     */
    private void initJavascriptInterface() {
        //增加自定义UA
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + "/sht");
        webView.addJavascriptInterface(new LklJsInterface(), "LKLMerchantObject");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true for an image or an anchor with a src consumes the long press so
                // the WebView's own handling does not run; every other hit type returns false and
                // falls through.
                hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {//点击的是图片或链接
                    picUrl = hitTestResult.getExtra();//获取到图片路径
                    selectSave();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Handles two request codes: 100 from the liveness activity started in startLive, and
     * REQUEST_PHOTO from the camera; any other code only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String photo = data.getStringExtra("live_data");
                    if (!TextUtils.isEmpty(photo)) {
                        try {
                            // live_data is a JSON string whose "data" field holds the image; when
                            // it starts with the PNG data-URL prefix, only the text after the
                            // prefix is sent, so the page always receives bare base64.
                            JSONObject jsonObject = new JSONObject(photo);
                            String bitmapString = jsonObject.optString("data");
                            String extralString = "data:image/png;base64,";
                            if (bitmapString.startsWith(extralString)) {
                                bitmapString = bitmapString.replaceFirst(extralString, "");
                            }
                            webView.loadUrl("javascript:OnLKLLivingVerification('" + bitmapString + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Any result other than RESULT_OK counts as failure: the page gets the RESULT
                // extra when present, otherwise the localized default message, and the user also
                // sees a toast.
                String errorStr = "";
                if (data != null) {
                    errorStr = data.getStringExtra("RESULT");
                }
                if (!TextUtils.isEmpty(errorStr)) {
                    webView.loadUrl("javascript:OnLKLLivingVerificationError('" + errorStr + "')");
                } else {
                    webView.loadUrl("javascript:OnLKLLivingVerificationError('" + getResources().getString(R.string.face_authenticate_action_error) + "')");
                }
                ToastUtils.toast(this, R.string.face_authenticate_action_error);
            }
        } else if (requestCode == REQUEST_PHOTO) {// 拍照上传(照相请求码)
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    // No EXTRA_OUTPUT is set on the capture intent, so the camera returns a small
                    // Bitmap in the "data" extra rather than writing a file.
                    Bundle bundle = data.getExtras();
                    Bitmap photo = (Bitmap) bundle.get("data");
                    if (maxSize <= 0) {
                        maxSize = 100;
                    }
                    byte[] photoByte = compressImage(photo, 100, maxSize);
                    String photoBase64 = null;
                    try {
                        // Base64 output is plain ASCII, and Java always supports UTF-8, so this
                        // conversion keeps every byte; the result goes to the page's
                        // onTakePicture.
                        photoBase64 = new String(Base64.encode(photoByte), "utf-8");
                        webView.loadUrl("javascript:onTakePicture('" + photoBase64 + "')");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 需要申请权限
        if (requestCode == PERMISSION_PHOTO || requestCode == PERMISSION_LIVE) {
            // 检查调用摄像头权限是否授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, a liveness request resumes with startLive; a photo request launches
                // a plain capture intent without the front-camera extras that
                // takePictureWithSetting adds.
                if (requestCode == PERMISSION_LIVE) {
                    startLive();
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else if (permissions.length > 0) {
                CheckUtil.getInstance().checkUserBanPermission(ThirdWebActivity.this, permissions[0]);
            }
        }
    }

    /**
     * 描述（循环压缩图片质量，直到不大于maxKB）
     */
    private byte[] compressImage(Bitmap image, int quality, int maxKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = quality;
        // Integer division rounds the size down, so with maxKB 100 anything up to 103,423 bytes
        // (103423 / 1024 = 100) already passes; a 350 KB first pass is retried at 90, 80, and
        // lower until it fits.
        while (baos.toByteArray().length / 1024 > maxKB && options > 0) { // 循环判断如果压缩后图片是否大于maxKB,大于继续压缩
            options -= 10;// 每次都减少10
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        return baos.toByteArray();
    }

    /**
     * Returns true as soon as any camera reports the requested facing; a device with zero cameras
     * returns false. The version guard exists because Camera.getNumberOfCameras appeared in
     * Gingerbread.
     */
    private boolean checkCameraFacing(int facing) {
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by takePictureWithSetting to reject cameraType 2 on devices with no rear camera.
     */
    public boolean hasBackFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Used by takePictureWithSetting to reject cameraType 1 on devices with no front camera.
     */
    public boolean hasFrontFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Public so a caller holding the activity can push a result to the page; json is placed as-is
     * between single quotes in the call to the page's onSettlementResult.
     */
    public void onSettlementResult(String json) {
        webView.loadUrl("javascript:onSettlementResult('" + json + "')");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so mInstance is null once this activity is gone.
        mInstance = null;
    }

    /**
     * Shows a save/cancel popup anchored to ll_parent. Fetching the bitmap for picUrl and saving
     * it run on a new thread, and the toast is posted back with runOnUiThread; a null bitmap or a
     * failed save both show the failure text.
     */
    private void selectSave() {
        View mParentView = findViewById(R.id.ll_parent);
        if (null == mPopupSaveWindow) {
            mPopupSaveWindow = new DropUpPopWindow(this, R.layout.pop_merchant_save) {
                @Override
                protected void ViewInit(View view) {
                    TextView mTvSavePhoto = (TextView) view.findViewById(R.id.pop_merchant_photo_save);
                    TextView mTvSelectCancel = (TextView) view.findViewById(R.id.pop_merchant_photo_cancel);
                    mTvSavePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(picUrl)) {
                                        return;
                                    }
                                    Bitmap bp = ImageUtils.returnBitMap(picUrl);
                                    // The album file is named by the current time in milliseconds
                                    // plus ".jpg", so repeated saves get distinct names.
                                    final boolean saved = bp != null && ImageUtils.saveImageShareXC(ClientApplication.getInstance(), bp, System.currentTimeMillis() + ".jpg");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.getInstance().toast(saved ? "保存成功" : ThirdWebActivity.this.getString(R.string.image_save_fail));
                                        }
                                    });
                                }
                            }).start();
                        }
                    });


                    mTvSelectCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            };
            // Fully transparent ARGB colour (alpha 0), so only the popup layout itself is visible.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupSaveWindow.setBackgroundDrawable(dw);
        }
        // Applied on every show, not only when the popup is first built.
        mPopupSaveWindow.setOutsideTouchable(false);
        mPopupSaveWindow.show(mParentView);
    }

    /**
     * 开启活体检测activity
     */
    private void startLive() {
        // 1.生成自定义参数的下发给 SDK 的字符串
        HashMap<String, String> params = new HashMap<>();
        // 是否保存单张小图(照片)
        params.put("livenessPhoto", "1");
        // 设置传回图片的宽度
        params.put("width", "600");
        // Four action codes passed through as one string in the order given.
        params.put("actionArray", "[1,3,2,4]");
        // 设置压缩质量
        params.put("quality", "80");

        // 2.初始化授权文件
        LivenessActivity.initLicense(this, "FINANCE_LIVENESS.lic");

        // 3.启动活体检测
        LivenessActivity.startLiveness(this, params.toString(), 100);
    }

    private class LklJsInterface {
        @JavascriptInterface
        public void openLKLLivingVerification() {
            if (EasyPermissions.hasPermissions(ThirdWebActivity.this, Manifest.permission.CAMERA)) {
                startLive();
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(ThirdWebActivity.this, getString(R.string.face_authenticate_camera_permission), PERMISSION_LIVE, new String[]{Manifest.permission.CAMERA});
            }

        }

        @JavascriptInterface
        public void takePicture(int maxKB) {
            maxSize = maxKB;
            if (EasyPermissions.hasPermissions(ThirdWebActivity.this, Manifest.permission.CAMERA)) {
                // 有权限 拍照上传。
                if (CheckUtil.getInstance().checkCameraPermission(ThirdWebActivity.this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(ThirdWebActivity.this, getString(R.string.face_authenticate_camera_permission), PERMISSION_PHOTO, new String[]{Manifest.permission.CAMERA});
            }
        }


        @JavascriptInterface
        // cameraType (1 前置相机  2 后置相机) maxSize 最大kb
        public int takePictureWithSetting(int cameraType, int maxKB) {
            maxSize = maxKB;
            facing = cameraType;
            if (cameraType == 1 && !hasFrontFacingCamera()) {
                return -1;
            }
            if (cameraType == 2 && !hasBackFacingCamera()) {
                return -2;
            }
            if (EasyPermissions.hasPermissions(ThirdWebActivity.this, Manifest.permission.CAMERA)) {
                // 有权限 拍照上传。
                if (CheckUtil.getInstance().checkCameraPermission(ThirdWebActivity.this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (cameraType == 1) {

                        // None of these keys is among the documented ACTION_IMAGE_CAPTURE extras,
                        // so whether the front lens opens depends on which of them the installed
                        // camera app reads.
                        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);

                        intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1);

                        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);

                        intent.putExtra("android.intent.USE_FRONT_CAMERA", 1);

                        intent.putExtra("camerasensortype", 1);

                        intent.putExtra("autofocus", true);

                        intent.putExtra("fullScreen", false);

                        intent.putExtra("showActionIcons", false);

                    }
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(ThirdWebActivity.this, getString(R.string.face_authenticate_camera_permission), PERMISSION_PHOTO, new String[]{Manifest.permission.CAMERA});
            }
            //正常
            return 0;
        }

        /**
         * 跳转小程序
         *
         * @param wxAppid        微信appid
         * @param userName       小程序的原始id
         * @param path           小程序页面路径
         * @param universalLink  通用链接
         * @param miniProgramType 小程序版本类型
         */
        @JavascriptInterface
        public void jumpWxApplet(String userName, String path, String wxAppid, String universalLink, int miniProgramType) {
            // Arguments arrive in declaration order: userName, path, wxAppid, universalLink,
            // miniProgramType. Without the WX app installed, the user gets a toast and no request
            // is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(ThirdWebActivity.this, wxAppid);
            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName; // 填小程序原始id
                req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else
                ToastUtils.toast(ThirdWebActivity.this, R.string.wx_install_un);
        }

        /**
         * 跳转小程序
         */
        @JavascriptInterface
        public void jumpWxApplet() {
            // Same launch as the other overload but with a fixed app id, mini-program id and path,
            // and mini-program type 0.
            IWXAPI api = WXAPIFactory.createWXAPI(ThirdWebActivity.this, "YOUR_WX_APP_ID");
            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = "register/index/index";
                req.miniprogramType = Integer.parseInt("0");// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else
                ToastUtils.toast(ThirdWebActivity.this, R.string.wx_install_un);
        }


        /**
         * 分享到微信
         */
        @JavascriptInterface
        public void shareWx(final String json) {
            // Results reach the page through onTakePicture as "shareWx,code,message": 00 success,
            // 01 cancelled, 02 error with the SDK message; a JSON parse failure or any other
            // exception also reports 02.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ShareWXManager.getInstance().init(ThirdWebActivity.this);
                        JSONObject jsonObject = new JSONObject(json);
                        ShareWXManager.getInstance().share(ThirdWebActivity.this, jsonObject, new ShareManager.ShareCallback() {
                            @Override
                            public void onCancel() {
                                webView.loadUrl("javascript:onTakePicture('shareWx,01,取消分享')");
                            }

                            @Override
                            public void onSuccess(int wxScene) {
                                webView.loadUrl("javascript:onTakePicture('shareWx,00,分享成功')");
                            }

                            @Override
                            public void onError(String errorMsg) {
                                webView.loadUrl("javascript:onTakePicture('shareWx,02," + errorMsg + "')");
                            }
                        });
                    } catch (Exception e) {
                        webView.loadUrl("javascript:onTakePicture('shareWx,02,分享失败')");
                        e.printStackTrace();
                    }
                }
            });
        }


        /**
         * 保存到相册
         */
        @JavascriptInterface
        public void saveXC(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without write access it requests both storage permissions with code 2001
                        // and returns; onRequestPermissionsResult does not handle 2001, so the
                        // page gets no callback and must call again after the grant.
                        if (ActivityCompat.checkSelfPermission(ThirdWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ThirdWebActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    2001);
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        // Only saveImageType 3 with a non-empty imageData is acted on; any other
                        // input returns with no callback and no toast.
                        int saveImageType = jsonObject.optInt("saveImageType");//3 base64数据
                        if (saveImageType == 3 && jsonObject.has("imageData") && !TextUtils.isEmpty(jsonObject.optString("imageData"))) {//base64截取
                            String imageData = jsonObject.optString("imageData");
                            // Base64 that does not decode throws IllegalArgumentException, which
                            // the catch below reports as "saveXC,01"; without a "name" field, the
                            // file is named by the current time in milliseconds plus ".jpg".
                            byte[] imageByte = android.util.Base64.decode(imageData, android.util.Base64.DEFAULT);
                            Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                            String name = System.currentTimeMillis() + ".jpg";
                            if (jsonObject.has("name")) {
                                name = jsonObject.optString("name");
                            }
                            boolean saveResult = ImageUtils.saveImageShareXC(ThirdWebActivity.this, imageBitmap, name);
                            if (saveResult) {
                                ToastUtils.toast(ThirdWebActivity.this, R.string.image_save_success);
                                webView.loadUrl("javascript:onTakePicture('saveXC,00,分享成功')");
                            } else {
                                webView.loadUrl("javascript:onTakePicture('saveXC,01,分享失败')");
                                ToastUtils.toast(ThirdWebActivity.this, R.string.image_save_fail);
                            }
                        }

                    } catch (Exception e) {
                        webView.loadUrl("javascript:onTakePicture('saveXC,01,分享失败')");
                        ToastUtils.toast(ThirdWebActivity.this, R.string.image_save_fail);
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 跳转结算账户变更
         *
         * @param shopNo 商户号
         */
        @JavascriptInterface
        public void settlementBankChange(String shopNo) throws JSONException {
            // Opens WeexHomeActivity on the BankCardChange.js page, with "param" holding a JSON
            // object such as {"shopNo":"..."} and is_present set to false.
            Intent mIntent = new Intent(ThirdWebActivity.this, WeexHomeActivity.class);
            //跳转修改结算页面
            String mUrl = "/business/shop/BankCardChange.js";
            if ("release".equals("debug")) {
                mUrl = WXApplication.mInstance.WeexServer + mUrl;
            } else {
                mUrl = AssetsUtil.getSourceFilesDir(ThirdWebActivity.this) + mUrl;
            }
            JSONObject json = new JSONObject();
            json.put("shopNo", shopNo);
            mIntent.putExtra("url", mUrl);
            mIntent.putExtra("param", json.toString());
            mIntent.putExtra("is_present", false);
            ThirdWebActivity.this.startActivity(mIntent);
        }

        /**
         * OCR身份证识别
         *
         * @param isFont 正反 true 正面 false  反面
         */
        @JavascriptInterface
        public void openLKLIDCardRecognize(final boolean isFont) {
            // Camera and storage are requested together; a refusal of either reports "打开相机失败"
            // through OnLKLCardRecognizeError.
            final Activity activity = ThirdWebActivity.this;
            PermissionsManager.getInstance().requestPermissions(ThirdWebActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsManager.onPermissionListener() {
                @Override
                public void onSuccess() {
                    OCRManager.getInstance().iDCardRecognize(isFont, new IDCardRecognize.IIDCardRecognize() {
                        @Override
                        public void onCardDetected(EXIDCardResult exIdCard) {
                            if (exIdCard == null || exIdCard.stdCardIm == null) {
                                webView.loadUrl("javascript:OnLKLCardRecognizeError('获取信息失败')");
                                return;
                            }
                            // Type 1 is treated as the front side, so the XOR is true exactly when
                            // the side found differs from the side asked for: isFont true with
                            // type 1 gives true^true = false and continues, while isFont false
                            // with type 1 gives true and reports an error.
                            if ((exIdCard.type == 1) ^ isFont) {
                                webView.loadUrl("javascript:OnLKLCardRecognizeError('获取信息失败')");
                                return;
                            }
                            // The card image is written to a temporary file only so it can be read
                            // back as base64, and the file is deleted once the callback has been
                            // sent.
                            String savePicPath = FileUtil.saveBitmapToFile(activity.getApplication(), exIdCard.stdCardIm);
                            IDCardRecoginBean idCardRecoginBean = new IDCardRecoginBean();
                            // The front side fills name, sex, birth, address and number, and the
                            // back side fills valid date and office; null or empty fields become
                            // "" so the JSON always carries those keys.
                            if (isFont) {
                                idCardRecoginBean.setName(TextUtils.isEmpty(exIdCard.name) ? "" : exIdCard.name);
                                idCardRecoginBean.setSex(TextUtils.isEmpty(exIdCard.sex) ? "" : exIdCard.sex);
                                idCardRecoginBean.setBirth(TextUtils.isEmpty(exIdCard.birth) ? "" : exIdCard.birth);
                                idCardRecoginBean.setAddress(TextUtils.isEmpty(exIdCard.address) ? "" : exIdCard.address);
                                idCardRecoginBean.setCardNum(TextUtils.isEmpty(exIdCard.cardnum) ? "" : exIdCard.cardnum);
                                bitmapFrontCard = exIdCard.stdCardIm;
                            } else {
                                idCardRecoginBean.setValiddate(TextUtils.isEmpty(exIdCard.validdate) ? "" : exIdCard.validdate);
                                idCardRecoginBean.setOffice(TextUtils.isEmpty(exIdCard.office) ? "" : exIdCard.office);
                            }
                            idCardRecoginBean.setImage(FileUtils.getFileBase64String(savePicPath));
                            webView.loadUrl("javascript:OnLKLIDCardRecognize('" + JSON.toJSONString(idCardRecoginBean) + "')");
                            File delFile = new File(savePicPath);
                            if (delFile.exists()) {
                                delFile.delete();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // A non-empty error string is sent as imagePath through the success
                            // callback OnLKLIDCardRecognize, not through the error callback; only
                            // an empty one reports "获取图片失败".
                            if (TextUtils.isEmpty(error)) {
                                webView.loadUrl("javascript:OnLKLCardRecognizeError('获取图片失败')");
                            } else {
                                IDCardRecoginBean idCardRecoginBean = new IDCardRecoginBean();
                                idCardRecoginBean.setImagePath(error);
                                webView.loadUrl("javascript:OnLKLIDCardRecognize('" + JSON.toJSONString(idCardRecoginBean) + "')");
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    webView.loadUrl("javascript:OnLKLCardRecognizeError('打开相机失败')");
                }
            });

        }


        /**
         * OCR银行卡识别
         */
        @JavascriptInterface
        public void openLKLBankCardRecognize() {
            final Activity activity = ThirdWebActivity.this;
            PermissionsManager.getInstance().requestPermissions(ThirdWebActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsManager.onPermissionListener() {
                @Override
                public void onSuccess() {
                    OCRManager.getInstance().bankCardRecognize(new BankCardRecognize.IBankCardRecognize() {
                        @Override
                        public void onCardDetected(EXBankCardInfo bankCardInfo) {
                            // A null result or image returns without any callback to the page.
                            if (bankCardInfo == null || bankCardInfo.fullImage == null) {
                                return;
                            }
                            String savePicPath = FileUtil.saveBitmapToFile(activity.getApplication(), bankCardInfo.fullImage);
                            BankCardRecongBean idCardRecoginBean = new BankCardRecongBean();
                            idCardRecoginBean.setCardNum(TextUtils.isEmpty(bankCardInfo.strNumbers) ? "" : bankCardInfo.strNumbers);
                            // Strips digits and both ASCII and full-width parentheses from the
                            // bank name, so "Bank(0102)" becomes "Bank".
                            String bankName = TextUtils.isEmpty(bankCardInfo.strBankName) ? "" : bankCardInfo.strBankName.replaceAll("[0-9()（）]", "");  //将数字和括号替换掉
                            idCardRecoginBean.setBankName(bankName);
                            idCardRecoginBean.setImage(FileUtils.getFileBase64String(savePicPath));
                            webView.loadUrl("javascript:OnLKLBankCardRecognize('" + JSON.toJSONString(idCardRecoginBean) + "')");
                            File delFile = new File(savePicPath);
                            if (delFile.exists()) {
                                delFile.delete();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // Same rule as ID cards: a non-empty error is passed as imagePath
                            // through OnLKLBankCardRecognize, and an empty one reports "获取图片失败".
                            if (TextUtils.isEmpty(error)) {
                                webView.loadUrl("javascript:OnLKLCardRecognizeError('获取图片失败')");
                            } else {
                                BankCardRecongBean idCardRecoginBean = new BankCardRecongBean();
                                idCardRecoginBean.setImagePath(error);
                                webView.loadUrl("javascript:OnLKLBankCardRecognize('" + JSON.toJSONString(idCardRecoginBean) + "')");
                            }

                        }
                    });
                }

                @Override
                public void onFailed() {
                    webView.loadUrl("javascript:OnLKLCardRecognizeError('打开相机失败')");
                }
            });


        }


        /**
         * webview 返回
         */
        @JavascriptInterface
        public void webGoBack() {
            // WebView history calls must run on the UI thread; at the first history entry
            // canGoBack is false and nothing happens.
            ThirdWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });

        }

    }


}
