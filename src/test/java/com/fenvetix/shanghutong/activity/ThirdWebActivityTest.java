package com.fenvetix.shanghutong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenvetix.appcomponent.lakalaweex.util.AssetsUtil;
import com.sensetime.liveness.motion.LivenessActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdWebActivityTest {

    private static final String PAGE = "https://merchant.example/third/index.html";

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
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("LKLMerchantObject");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void livenessAsksForTheCameraThenStopsAtTheLicenceCheck() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "openLKLLivingVerification");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LivenessActivity.class.getName(), started.intent.getComponent().getClassName());

        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(liveness.isFinishing());
        assertEquals("授权文件不存在", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(started.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        assertEquals("javascript:OnLKLLivingVerificationError('活体检测未通过，请重试')", page(activity));
    }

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
        assertEquals(0, js(activity, "takePictureWithSetting", 1, 20));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.intent.getIntExtra("android.intent.extras.CAMERA_FACING", -1));

        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String answer = page(activity);
        assertTrue(answer, answer.startsWith("javascript:onTakePicture('"));
        byte[] jpeg = android.util.Base64.decode(answer.substring(26, answer.length() - 2), android.util.Base64.DEFAULT);
        assertTrue(jpeg.length > 0 && jpeg.length <= 20 * 1024);
    }

    @Test
    public void weChatJobsAnswerThatWeChatIsNotInstalled() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "jumpWxApplet");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        js(activity, "shareWx", "{\"index\":0,\"title\":\"Shop\",\"text\":\"Pay here\",\"url\":\"https://merchant.example/pay\"}");
        assertEquals("javascript:onTakePicture('shareWx,02,未安装微信')", page(activity));
    }

    @Test
    public void shareCopiesTheLink() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "shareWx", "{\"index\":2,\"url\":\"https://merchant.example/pay\"}");
        assertEquals("javascript:onTakePicture('shareWx,00,分享成功')", page(activity));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://merchant.example/pay", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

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
        ContentValues entry = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("poster.jpg", entry.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void settlementBankChangeOpensTheBankCardPage() throws Exception {
        ThirdWebActivity activity = open();
        js(activity, "settlementBankChange", "822100058120001");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeexHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(AssetsUtil.getSourceFilesDir(activity) + "/business/shop/BankCardChange.js", home.getStringExtra("url"));
        assertEquals("{\"shopNo\":\"822100058120001\"}", home.getStringExtra("param"));
    }
}
