/*
 * Exercises the script bridge of the third-party web screen. Each test opens the screen on PAGE,
 * calls bridge methods by name as the page's script would, and reads the answer from the last
 * loaded URL, a javascript: call. Device state is set through Robolectric shadows first: granted
 * permissions, cameras, an installed WeChat package, gallery output streams and local HTTP
 * servers. until() polls with the main looper idled, for work that ends on other threads such as
 * downloads. The card scan tests open a Weex page first and read the scan screen's intent from it.
 */
package com.fenvetix.shanghutong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.activity.WxPageActivity;
import com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.ocr.CardRecognizeTest;
import com.fenvetix.shanghutong.utils.NetServiceManage;
import com.fenvetix.zf.front.framework.commons.request.NetService;
import com.sensetime.liveness.motion.LivenessActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import dalravex.bankcard.CardRecoActivity;
import dalravex.bankcard.EXBankCardReco;
import dalravex.cardrec.CaptureActivity;
import dalravex.exocrengine.DALRAVEXEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ThirdWebActivityTest {

    private static final String PAGE = "https://merchant.example/third/index.html";

    /**
     * Every test starts here; the check makes sure the url extra was loaded before any bridge
     * call.
     */
    private ThirdWebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdWebActivity.class).putExtra("url", PAGE);
        ThirdWebActivity activity = Robolectric.buildActivity(ThirdWebActivity.class, intent).setup().get();
        assertEquals(PAGE, page(activity));
        return activity;
    }

    private static String page(ThirdWebActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * Calls the bridge as the page's script would.
     */
    private static Object js(ThirdWebActivity activity, String name, Object... args) throws Exception {
        // Matches by name and argument count only, and invokes the first public match. Primitive
        // arguments are boxed: js(activity, "takePictureWithSetting", 1, 20) passes two Integers,
        // which invoke unboxes into int parameters.
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("LKLMerchantObject");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Marks the permissions as held app-wide, so the screen's later checks find them granted.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Liveness needs the camera, so the first call only asks for it. After the grant, the liveness
     * screen starts for a result and finishes at once with the licence toast. Its result comes
     * back to the page as the retry error.
     */
    @Test
    public void livenessAsksForTheCameraThenStopsAtTheLicenceCheck() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "openLKLLivingVerification");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // Storage permissions are granted along with the camera before the answer arrives.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LivenessActivity.class.getName(), started.intent.getComponent().getClassName());

        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(liveness.isFinishing());
        assertEquals("授权文件不存在", ShadowToast.getTextOfLatestToast());
        // The liveness result is handed back by hand, as the system would when the started screen
        // finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        assertEquals("javascript:OnLKLLivingVerificationError('活体检测未通过，请重试')", page(activity));
    }

    /**
     * The arguments are the facing (1, CAMERA_FACING_FRONT's value) and a size limit in KB,
     * checked below as 20 × 1024 bytes. With only a back camera registered, the call returns -1.
     */
    @Test
    public void takesAPictureWithTheFrontCameraForThePage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        grant(Manifest.permission.CAMERA);
        ThirdWebActivity activity = open();
        assertEquals(-1, js(activity, "takePictureWithSetting", 1, 20));

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Once a front camera is registered, the call returns 0 and starts the capture intent with
        // the front facing extra.
        assertEquals(0, js(activity, "takePictureWithSetting", 1, 20));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.intent.getIntExtra("android.intent.extras.CAMERA_FACING", -1));

        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String answer = page(activity);
        assertTrue(answer, answer.startsWith("javascript:onTakePicture('"));
        // The prefix javascript:onTakePicture(' is 26 characters and the closing ') is two, so the
        // substring is the Base64 JPEG.
        byte[] jpeg = android.util.Base64.decode(answer.substring(26, answer.length() - 2), android.util.Base64.DEFAULT);
        // The 320 × 240 photo must come back as a non-empty JPEG of at most 20 KB.
        assertTrue(jpeg.length > 0 && jpeg.length <= 20 * 1024);
    }

    /**
     * No WeChat package is installed here, so the applet jump only toasts, and shareWx answers
     * with code 02 and the not-installed message.
     */
    @Test
    public void weChatJobsAnswerThatWeChatIsNotInstalled() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "jumpWxApplet");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        js(activity, "shareWx", "{\"index\":0,\"title\":\"Shop\",\"text\":\"Pay here\",\"url\":\"https://merchant.example/pay\"}");
        assertEquals("javascript:onTakePicture('shareWx,02,未安装微信')", page(activity));
    }

    /**
     * Text that is not JSON gets the same 02 code, with the share-failed message.
     */
    @Test
    public void aShareRequestThatIsNoJsonAnswersTheFailure() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "shareWx", "not json");
        assertEquals("javascript:onTakePicture('shareWx,02,分享失败')", page(activity));
    }

    /**
     * index 1 with snsImageType 2 downloads the image from the local server and sends it to the
     * WeChat timeline scene. A success gets no script answer, so the page URL stays PAGE.
     */
    @Test
    public void shareSendsTheDownloadedImageToWeChatOnce() throws Exception {
        // the device has WeChat
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AppServer server = AppServer.start();
        try {
            networkReady();
            ThirdWebActivity activity = open();
            // The image URL may name any file; here it is a package file whose bytes are checked
            // after the share.
            js(activity, "shareWx", "{\"index\":1,\"snsImageType\":2,\"title\":\"Shop\",\"image\":\"" + server.baseUrl() + "files/sht-2.apk\"}");
            // The download runs off the main thread, so the start toward WeChat is polled for.
            Intent toWeChat = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals("Shop", toWeChat.getStringExtra("_wxobject_title"));
            File image = new File(toWeChat.getStringExtra("_wximageobject_imagePath"));
            assertEquals("package of app version 2", new String(Files.readAllBytes(image.toPath()), "UTF-8"));
            // A second queued start here would mean the image was sent twice.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(PAGE, page(activity));

            // A file the server does not have makes the download fail, which the page hears as the
            // 02 share-failed call.
            js(activity, "shareWx", "{\"index\":0,\"snsImageType\":2,\"image\":\"" + server.baseUrl() + "files/none.jpg\"}");
            until(() -> page(activity).startsWith("javascript:") ? page(activity) : null);
            assertEquals("javascript:onTakePicture('shareWx,02,分享失败')", page(activity));
        } finally {
            server.stop();
        }
    }

    /**
     * snsImageType 1 shares the screen itself; the image sent must be as wide as the window's
     * decor view.
     */
    @Test
    public void aScreenshotShareSendsTheScreenToWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ThirdWebActivity activity = open();
        js(activity, "shareWx", "{\"index\":0,\"snsImageType\":1,\"title\":\"Shop\"}");

        Intent toWeChat = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        byte[] image = toWeChat.getByteArrayExtra("_wximageobject_imageData");
        assertEquals(activity.getWindow().getDecorView().getWidth(), BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    /**
     * The app's start sets up its networking on the main looper. The service is one per process:
     * an earlier test's start, cut off when that test ended, still holds its waiters, so this
     * test's start runs again once they are dropped.
     */
    private static void networkReady() throws Exception {
        // isInit$shanghutong and getAwaitList$shanghutong are Kotlin internal members, which Java
        // reaches by their module-suffixed names.
        NetService net = NetService.Companion.getINSTANCE();
        if (!net.isInit$shanghutong()) {
            net.getAwaitList$shanghutong().clear();
            // initNet posts its setup to the main looper, so until() idles it until the service
            // reports it is ready.
            NetServiceManage.INSTANCE.initNet();
            until(() -> net.isInit$shanghutong() ? true : null);
        }
    }

    /**
     * Polls for up to 10 s of real time, idling the main looper before each check and sleeping 10
     * ms between checks. A null answer means not yet, any other value is returned, and reaching
     * the deadline fails with "no answer".
     */
    private static <T> T until(Callable<T> answer) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.call();
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("no answer");
    }

    /**
     * index 2 puts the url on the clipboard and answers 00 at once.
     */
    @Test
    public void shareCopiesTheLink() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "shareWx", "{\"index\":2,\"url\":\"https://merchant.example/pay\"}");
        assertEquals("javascript:onTakePicture('shareWx,00,分享成功')", page(activity));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://merchant.example/pay", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * saveImageType 3 saves the Base64 image data carried in the request. The shadow resolver's
     * first insert gets id 1, which is why the gallery stream is registered for that URI.
     */
    @Test
    public void savesThePageImageToTheGallery() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ThirdWebActivity activity = open();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String imageData = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);

        // the gallery keeps the new picture's bytes
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);

        js(activity, "saveXC", "{\"saveImageType\":3,\"name\":\"poster.jpg\",\"imageData\":\"" + imageData + "\"}");

        assertEquals("javascript:onTakePicture('saveXC,00,分享成功')", page(activity));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // The insert's values carry the request's name as the picture's display name.
        ContentValues entry = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("poster.jpg", entry.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(gallery.size() > 0);
    }

    /**
     * A long press on an image hit opens a save popup and dims the window to 0.7 alpha. Tapping
     * save closes the popup, restores alpha 1 and downloads the image from a local server into the
     * gallery.
     */
    @Test
    public void longPressOnAPageImageOffersToSaveItToTheGallery() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back to build the image URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/poster.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            ThirdWebActivity activity = open();
            ByteArrayOutputStream gallery = new ByteArrayOutputStream();
            shadowOf(activity.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
            shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                    "http://127.0.0.1:" + images.getAddress().getPort() + "/poster.png"));
            shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView);

            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001f);
            popup.getContentView().findViewById(R.id.pop_merchant_photo_save).performClick();
            assertFalse(popup.isShowing());
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);

            // The download and save finish off the main thread, so the success toast is polled
            // for.
            until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertTrue(gallery.size() > 0);
        } finally {
            images.stop(0);
        }
    }

    /**
     * The bank change call opens the Weex home screen on the BankCardChange script in the app's
     * source folder, passing the shop number as JSON.
     */
    @Test
    public void settlementBankChangeOpensTheBankCardPage() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "settlementBankChange", "822100058120001");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeexHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(AssetsUtil.getSourceFilesDir(activity) + "/business/shop/BankCardChange.js", home.getStringExtra("url"));
        assertEquals("{\"shopNo\":\"822100058120001\"}", home.getStringExtra("param"));
    }

    /**
     * The web screen is opened over a Weex page; card scans open from that page.
     */
    private static WxPageActivity weexPage() throws Exception {
        grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // the device is on silent, so the scan pages play no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A one-line script file in the app's files folder is the bundle the page screen opens on.
        File bundle = new File(RuntimeEnvironment.getApplication().getFilesDir(), "index.js");
        try (FileWriter writer = new FileWriter(bundle)) {
            writer.write("// home page");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxPageActivity.class).putExtra("url", bundle.getPath());
        WxPageActivity page = Robolectric.buildActivity(WxPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * A back camera mounted at 90 degrees is registered before the scan screen is shown a frame.
     */
    private static void cameraShowsTheCard(Activity scan) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CardRecognizeTest.showFrame(scan);
    }

    @Test
    public void idCardBackGivesThePageItsValidDateAndOffice() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WxPageActivity home = weexPage();
        ThirdWebActivity activity = open();
        Bitmap photo = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        // The engine is handed a photo and label and value pairs before the scan; the answer below
        // must carry both values.
        DALRAVEXEngine.handIn(photo, "签发机关", "上海市公安局浦东分局", "有效日期", "2016.01.02-2036.01.02");

        js(activity, "openLKLIDCardRecognize", false);
        // The scan screen is started from the Weex page, so its intent is read from that page, not
        // from the web screen.
        Activity scan = Robolectric.buildActivity(CaptureActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        cameraShowsTheCard(scan);

        String answer = page(activity);
        assertTrue(answer, answer.startsWith("javascript:OnLKLIDCardRecognize('"));
        // The prefix javascript:OnLKLIDCardRecognize(' is 33 characters and the closing ') is two,
        // leaving the card JSON.
        JSONObject card = JSON.parseObject(answer.substring(33, answer.length() - 2));
        assertEquals("2016.01.02-2036.01.02", card.getString("validdate"));
        assertEquals("上海市公安局浦东分局", card.getString("office"));
        assertTrue(card.getString("image").length() > 0);
    }

    @Test
    public void bankCardScanLeftWithoutACardReportsTheError() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WxPageActivity home = weexPage();
        ThirdWebActivity activity = open();
        // The bank card recogniser is handed only a photo, with both results null, so the frame
        // yields no card.
        EXBankCardReco.handIn(Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888), null, null);

        js(activity, "openLKLBankCardRecognize");
        Activity scan = Robolectric.buildActivity(CardRecoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        cameraShowsTheCard(scan);
        // A frame with no card sends nothing to the page; only leaving the scan with back makes
        // the page get the error.
        assertEquals(PAGE, page(activity));
        scan.onBackPressed();

        assertEquals("javascript:OnLKLCardRecognizeError('获取图片失败')", page(activity));
    }
}
