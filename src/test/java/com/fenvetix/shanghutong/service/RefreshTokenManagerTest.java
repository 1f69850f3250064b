package com.fenvetix.shanghutong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.LoginBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RefreshTokenManagerTest {

    private static AppServer server;
    private Application app;
    private JobScheduler scheduler;
    private JSONObject login;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A user logged in and the home page in the foreground, as the app is when the job fires. */
    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        scheduler = app.getSystemService(JobScheduler.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Robolectric.buildActivity(WeexHomeActivity.class, new Intent().putExtra("url", "file:///business/index.js")).setup();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "api/qr/user/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write("{\"loginName\":\"13800000000\",\"password\":\"123456\"}".getBytes(StandardCharsets.UTF_8));
        login = JSONObject.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("retData");
        shadowOf(app).clearNextStartedActivities();
    }

    private void storeUser(String refreshToken) {
        LoginBean bean = login.toJavaObject(LoginBean.class);
        bean.setRefreshtoken(refreshToken);
        UserImpl.getInstance(app).updateRefreshToken(login.getString("loginName"), bean);
    }

    /** Starts the refresh as ClientApplication does, then fires the job it scheduled. */
    private void startAndFireJob() throws Exception {
        scheduler.cancelAll();
        RefreshTokenManager.startRefreshToken(app, true);
        PageHost.waitUntil(() -> scheduler.getPendingJob(RefreshTokenManager.JOB_ID) != null);
        JobInfo job = scheduler.getPendingJob(RefreshTokenManager.JOB_ID);
        // two minutes before the token's 7200 s run out
        assertEquals(7200 * 1000L - 2 * 60 * 1000L, job.getMinLatencyMillis());
        scheduler.cancelAll();
        JobParameters params = new JobParameters(null, null, RefreshTokenManager.JOB_ID, null, null, null, 0,
                false, false, false, null, null, null);
        Robolectric.buildService(RefreshTokenJobService.class).create().get().onStartJob(params);
    }

    @Test
    public void theScheduledJobRefreshesTheTokenAndARefusedRefreshLogsOut() throws Exception {
        storeUser(login.getString("refreshtoken"));

        startAndFireJob();

        PageHost.waitUntil(() -> !login.getString("token").equals(UserImpl.getInstance(app).queryUser(app).getToken()));
        PageHost.waitUntil(() -> scheduler.getPendingJob(RefreshTokenManager.JOB_ID) != null);
        assertNotEquals(login.getString("refreshtoken"), UserImpl.getInstance(app).queryUser(app).getRefreshtoken());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the refresh token is spent now: the server refuses it
        storeUser(login.getString("refreshtoken"));

        startAndFireJob();

        PageHost.waitUntil(() -> UserImpl.getInstance(app).queryUser(app) == null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("APP_GOTO_LOGIN", false));
    }
}
