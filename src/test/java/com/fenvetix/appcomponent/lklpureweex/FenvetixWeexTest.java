/*
 * Runs the facade end to end against a local AppServer; setUp starts the server and points the
 * out_sit environment at it, and tearDown stops it. A test may first ship a page package zip into
 * the app's zip folder, then init the facade, authorise through oauth() and call startBusiness.
 * oauth() waits for its callback while running the main looper. On success the started intent is
 * built into a WxPageActivity to see which page file it loaded. On failed authorisation no
 * activity starts and a toast is shown instead.
 */
package com.fenvetix.appcomponent.lklpureweex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenvetix.appcomponent.lklpureweex.activity.WxPageActivity;
import com.fenvetix.appcomponent.lklpureweex.http.NativeNetRequest;
import com.fenvetix.appcomponent.lklpureweex.util.AssetsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FenvetixWeexTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        server = AppServer.start();
        // The setting that points the SDK's environment at the replacement server.
        System.setProperty("lklpureweex.env.out_sit", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's page package, as a host app ships it (assets/zip/wxsrc.zip). */
    private void shipPages() throws IOException {
        // The zip holds the merchant import page and the event map script under a wxsrc folder,
        // each entry a one-line script comment, written into the folder AssetsUtil reports for
        // zips.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(AssetsUtil.getZipFilesDir(app) + "/wxsrc.zip"))) {
            for (String page : new String[]{FenvetixWeex.BusinessType.MERCHANT_IMPORT.path, "/business/nativeEventBusMap/nativeEventMap.js"}) {
                zip.putNextEntry(new ZipEntry("wxsrc" + page));
                zip.write(("// page " + page).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private String oauth(String appId, String secret) throws InterruptedException {
        // The callback may run after oauthSdk returns, so the result goes into a one-element array
        // and a latch signals its arrival.
        final String[] result = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        FenvetixWeex.getInstance().oauthSdk(appId, secret, "auth-code", new NativeNetRequest.OauthSdkCallBack() {
            @Override
            public void onFail(String str) {
                result[0] = str;
                latch.countDown();
            }

            @Override
            public void onSuccess() {
                result[0] = "ok";
                latch.countDown();
            }
        });
        // Polls up to 500 times for 20 ms each, about ten seconds, idling the main looper between
        // waits so callbacks posted to it can run; the assertion fails the test if none arrived.
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            latch.await(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, latch.getCount());
        return result[0];
    }

    /** The README's "SDK facade example". */
    @Test
    public void oauthThenStartBusinessOpensThePage() throws Exception {
        shipPages();
        FenvetixWeex weex = FenvetixWeex.getInstance();
        weex.init(app, FenvetixWeex.Environment.OUT_SIT, "SHOUDAN", true);
        assertEquals("ok", oauth("SDK_DEMO", "sdk-demo-secret"));
        weex.startBusiness(app, FenvetixWeex.BusinessType.MERCHANT_IMPORT);

        Intent intent = shadowOf(app).getNextStartedActivity();
        WxPageActivity page = Robolectric.buildActivity(WxPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The page path matches the zip entry's path but sits under the source folder rather than
        // the zip folder; one child in the container means the page put a view on screen.
        assertEquals(AssetsUtil.getSourceFilesDir(app) + "/wxsrc" + FenvetixWeex.BusinessType.MERCHANT_IMPORT.path, page.getUrl());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void startBusinessIsRefusedWithoutToken() throws Exception {
        FenvetixWeex weex = FenvetixWeex.getInstance();
        weex.init(app, FenvetixWeex.Environment.OUT_SIT, "SHOUDAN", false);
        // The wrong secret makes oauth report the failure message instead of ok, leaving the
        // facade without a token.
        assertEquals("appId或secret错误", oauth("SDK_DEMO", "wrong-secret"));
        weex.startBusiness(app, FenvetixWeex.BusinessType.MERCHANT_IMPORT);
        shadowOf(Looper.getMainLooper()).idle();

        // Without a token startBusiness starts nothing and shows a toast instead, visible once the
        // main looper has run.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Sdk暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
