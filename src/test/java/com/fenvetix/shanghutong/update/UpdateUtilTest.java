package com.fenvetix.shanghutong.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.util.SPUtils;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.LoginBean;
import com.fenvetix.shanghutong.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    @Test
    public void hotUpdateDownloadsBothPackagesAndTheSignedMd5CheckRefusesThem() throws Exception {
        AppServer server = AppServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
            WeexHomeActivity home = Robolectric.buildActivity(WeexHomeActivity.class,
                    new Intent().putExtra("url", "file:///business/index.js")).setup().get();
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "api/qr/user/login").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write("{\"loginName\":\"13800000000\",\"password\":\"123456\"}".getBytes(StandardCharsets.UTF_8));
            JSONObject login = JSONObject.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("retData");
            UserImpl.getInstance(app).updateRefreshToken(login.getString("loginName"), login.toJavaObject(LoginBean.class));
            SPUtils.putBoolean("HotUPdateEnable", true);
            shadowOf(app).clearNextStartedActivities();

            new UpdateUtil().startHotCheckUpdate(home);
            for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("New version 2", shadowOf(offer).getTitle().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // one task at a time until the click has run: the downloads' callbacks then wait for the main looper
            for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() == offer; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }

            // the downloads land where the check reads them; the main looper then runs the check
            File apk = new File(FileUtil.getSDCardPath(app, "update"), "temp_update.apk");
            File zip = new File(FileUtil.getSourceUpdatePath(app), "temp_source.zip");
            byte[] servedApk = new URL(server.baseUrl() + "files/sht-2.apk").openStream().readAllBytes();
            byte[] servedZip = new URL(server.baseUrl() + "files/wxsrc-1.0.1.zip").openStream().readAllBytes();
            for (int i = 0; i < 500 && !(apk.length() == servedApk.length && zip.length() == servedZip.length); i++) {
                Thread.sleep(20);
            }
            assertArrayEquals(servedApk, Files.readAllBytes(apk.toPath()));
            assertArrayEquals(servedZip, Files.readAllBytes(zip.toPath()));
            for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("升级失败", ShadowToast.getTextOfLatestToast());
            assertFalse(apk.exists());
            assertFalse(zip.exists());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
