/*
 * Opens a page through PageHost with camera and storage permissions granted and a back-facing
 * camera registered, then calls the liveness and OCR modules by name. Each OCR test first hands a
 * photo and the fields to return to the recognizer class. It then builds the scan activity the
 * module started, shows it a camera frame, and reads the module's answer through the shared Answer
 * callback.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.shanghutong.ocr.CardRecognizeTest;
import com.sensetime.liveness.motion.LivenessActivity;

import dalravex.bankcard.CardRecoActivity;
import dalravex.bankcard.EXBankCardReco;
import dalravex.cardrec.CaptureActivity;
import dalravex.exocrengine.DALRAVEXEngine;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * A page calls shtLocalliveTestingModule and shtLocalOCRModule; the host hands the card to the
 * engine stand-in and plays the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRecognitionModulesTest {

    private final Bitmap photo = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
    /**
     * Shared callback that receives the module's answers within one test.
     */
    private final PageHost.Answer answer = new PageHost.Answer();
    private PageHost page;

    @Before
    public void openPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing for the scan screens built later.
        ShadowCamera.addCameraInfo(0, back);
        page = PageHost.open("certify.js");
        ((AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void onFirstUseLivenessAsksForPermissionsAndIsRefusedWithoutLicence() {
        String[] needed = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the two permissions denied, the module has to request them rather than start
        // liveness at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(needed);
        PageHost.Answer success = new PageHost.Answer();
        page.call("shtLocalliveTestingModule", "liveTesting", success, answer);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        // Grant results follow the order of the requested permissions and are both granted, so the
        // module goes on to start the liveness screen for a result.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, started.intent).setup().get();
        PageHost.idle();

        // Without a licence file the liveness screen finishes at once and shows a toast. Its
        // result is then fed back to the page activity so the module can answer.
        assertTrue(liveness.isFinishing());
        assertEquals("授权文件不存在", ShadowToast.getTextOfLatestToast());
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(liveness).getResultCode(),
                shadowOf(liveness).getResultIntent());
        // Only the second callback is answered; the success callback passed first stays empty.
        assertEquals(1, answer.values.size());
        assertTrue(success.values.isEmpty());
    }

    @Test
    public void aBankCardIsRecognised() {
        // The bank name comes with a parenthesised code, and only the part before the bracket is
        // expected as bankName.
        EXBankCardReco.handIn(photo, "6222020200112233445", "中国工商银行(01020000)");
        page.call("shtLocalOCRModule", "bankCardRecognize", answer);
        scan(CardRecoActivity.class);

        Map card = (Map) answer.last();
        assertEquals("6222020200112233445", card.get("cardNum"));
        assertEquals("中国工商银行", card.get("bankName"));
        assertTrue(new File(((String) card.get("image")).substring("resLocal://".length())).isFile());
    }

    @Test
    public void aBankCardWithoutABankNameIsRecognised() {
        EXBankCardReco.handIn(photo, "6222020200112233445", null);
        page.call("shtLocalOCRModule", "bankCardRecognize", answer);
        scan(CardRecoActivity.class);

        Map card = (Map) answer.last();
        assertEquals("6222020200112233445", card.get("cardNum"));
        // A null bank name is answered as an empty string, not null.
        assertEquals("", card.get("bankName"));
    }

    @Test
    public void anIdCardFrontIsRecognised() {
        // Fields are handed in as label and value pairs, which the module is expected to answer as
        // name, sex, birth, address and cardNum.
        DALRAVEXEngine.handIn(photo, "姓名", "张三", "性别", "男", "出生日期", "1990年1月2日",
                "住址", "上海市浦东新区世纪大道1号", "公民身份号码", "310115199001021234");
        page.call("shtLocalOCRModule", "iDCardRecognize", true, answer);
        scan(CaptureActivity.class);

        Map card = (Map) answer.last();
        assertEquals("张三", card.get("name"));
        assertEquals("男", card.get("sex"));
        assertEquals("1990年1月2日", card.get("birth"));
        assertEquals("上海市浦东新区世纪大道1号", card.get("address"));
        assertEquals("310115199001021234", card.get("cardNum"));
        assertTrue(((String) card.get("image")).startsWith("resLocal://"));
    }

    @Test
    public void aCardThatIsNotReadAnswersEmpty() {
        // Nothing is read from the card, so the scan screen is left with the back button and the
        // module answers an empty string.
        EXBankCardReco.handIn(photo, null, null);
        page.call("shtLocalOCRModule", "bankCardRecognize", answer);
        scan(CardRecoActivity.class).onBackPressed();
        assertEquals("", answer.last());
    }

    /**
     * Builds the screen the module started from its intent, and shows it one camera frame through
     * CardRecognizeTest.showFrame so recognition can run on the photo handed in.
     */
    private Activity scan(Class<? extends Activity> screen) {
        Activity scan = Robolectric.buildActivity(screen, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        CardRecognizeTest.showFrame(scan);
        return scan;
    }
}
