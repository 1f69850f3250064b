package com.fenvetix.shanghutong.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import dalravex.bankcard.CardRecoActivity;
import dalravex.bankcard.EXBankCardInfo;
import dalravex.bankcard.EXBankCardReco;
import dalravex.cardrec.CameraManager;
import dalravex.cardrec.CaptureActivity;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXIDCardResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host hands the card to the engine stand-in, and plays the device: it has a back camera and is
 * on silent, the preview surface appears and the camera delivers a frame.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRecognizeTest {

    private Activity host;
    private final Bitmap photo = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
    private final EXBankCardInfo[] bankCard = new EXBankCardInfo[1];
    private final String[] failure = new String[1];

    private final BankCardRecognize.IBankCardRecognize bankListener = new BankCardRecognize.IBankCardRecognize() {
        @Override
        public void onCardDetected(EXBankCardInfo result) {
            bankCard[0] = result;
        }

        @Override
        public void onFail(String errorCode) {
            failure[0] = errorCode;
        }
    };

    private final EXIDCardResult[] idCard = new EXIDCardResult[1];
    private final IDCardRecognize.IIDCardRecognize idListener = new IDCardRecognize.IIDCardRecognize() {
        @Override
        public void onCardDetected(EXIDCardResult cardResult) {
            idCard[0] = cardResult;
        }

        @Override
        public void onFail(String errorCode) {
            failure[0] = errorCode;
        }
    };

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void bankCardIsRecognised() {
        EXBankCardReco.handIn(photo, "6222020200112233445", "中国工商银行(01020000)");
        new BankCardRecognize(host, bankListener).recognize();
        Activity scan = Robolectric.buildActivity(CardRecoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        showFrame(scan);

        assertEquals("6222020200112233445", bankCard[0].strNumbers);
        assertEquals("中国工商银行(01020000)", bankCard[0].strBankName);
        assertSame(photo, bankCard[0].fullImage);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void idCardFrontIsRecognised() {
        DALRAVEXEngine.handIn(photo, "姓名", "张三", "性别", "男", "民族", "汉", "出生日期", "1990年1月2日",
                "住址", "上海市浦东新区世纪大道1号", "公民身份号码", "310115199001021234");
        new IDCardRecognize(host, idListener).recognize();
        Activity scan = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // the engine stand-in holds no licence, so the expiry check warns
        assertEquals("ExQuadSDK将于1970-01-01过期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        showFrame(scan);

        assertEquals(1, idCard[0].type);
        assertEquals("张三", idCard[0].name);
        assertEquals("男", idCard[0].sex);
        assertEquals("1990年1月2日", idCard[0].birth);
        assertEquals("上海市浦东新区世纪大道1号", idCard[0].address);
        assertEquals("310115199001021234", idCard[0].cardnum);
        assertSame(photo, idCard[0].stdCardIm);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void anIdCardPhotoIsRecognisedWhileTheDialogShows() throws Exception {
        DALRAVEXEngine.handIn(photo, "姓名", "李四");
        new IDCardRecognize(host, idListener).recognize();
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        File picked = new File(scan.getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan.onPhotoBtnClickID();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (long end = System.currentTimeMillis() + 10_000; idCard[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("李四", idCard[0].name);
        assertFalse(dialog.isShowing());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void nothingReadThenBackIsAFailure() {
        EXBankCardReco.handIn(photo, null, null);
        new BankCardRecognize(host, bankListener).recognize();
        Activity scan = Robolectric.buildActivity(CardRecoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        showFrame(scan);
        assertNull(bankCard[0]);
        assertNull(failure[0]);

        scan.onBackPressed();
        assertEquals("", failure[0]);
        assertNull(bankCard[0]);
        assertTrue(scan.isFinishing());
    }

    /** The preview surface appears and the camera delivers a frame. */
    public static void showFrame(Activity scan) {
        SurfaceView surfaceView = findSurfaceView(scan.getWindow().getDecorView());
        SurfaceHolder holder = surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera.Size size = CameraManager.get().getPreviewSize();
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurfaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
