/*
 * Opens the entry page against a local AppServer. It checks that the page bundle version fetched
 * from the server is stored under WEEX_VERSION and placed in the page URL, between the Weex server
 * address and the relative page path.
 */
package com.fenvetix.appcomponent.lakalaweex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.upgrade.LklPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CommonBasicActivityTest {

    @Test
    public void theEntryPageTakesThePageBundleVersionFromTheServer() throws Exception {
        // The server is started before the activity asks for the version, and it is stopped in
        // finally so a failed assertion does not leave it running.
        AppServer server = AppServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
            Intent intent = new Intent(app, WxPageActivity.class).putExtra("url", "business/entry.js?fullscreen=true");
            WxPageActivity page = Robolectric.buildActivity(WxPageActivity.class, intent).setup().get();
            // Waits up to 500 × 20 ms = 10 s, idling the main looper each round so the reply from
            // the server can be handled and the render created.
            for (int i = 0; i < 500 && page.mWxRender == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertNotNull(page.mWxRender);
            assertEquals("1.0.1", LklPreferences.getInstance().getString(CommonBasicActivity.WEEX_VERSION, ""));
            // For example, the relative url "business/entry.js?fullscreen=true" with version 1.0.1
            // becomes WeexServer + "/1.0.1/business/entry.js?fullscreen=true".
            assertEquals(WXApplication.mInstance.WeexServer + "/1.0.1/business/entry.js?fullscreen=true", page.getUrl());
            // This holds only if WeexServer points at the weex/ path of this local server.
            assertTrue(page.getUrl().startsWith(server.baseUrl() + "weex/"));
        } finally {
            server.stop();
        }
    }
}
