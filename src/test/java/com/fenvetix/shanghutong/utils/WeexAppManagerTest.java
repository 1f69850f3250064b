/*
 * A test page is built on the Robolectric application and called through WXSDKEngine, exactly as a
 * script would call it. The device module's two methods are checked for values. Two further
 * modules must exist but reject unknown methods. The rich-text component must build a TextView
 * host view. Font URIs must be rewritten to a local fonts folder.
 */
package com.fenvetix.shanghutong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * What the app's start (WeexAppManager.init) registers besides the modules with their own tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexAppManagerTest {

    /**
     * Returns null if the module call succeeds, otherwise the IllegalArgumentException's message.
     * Any other exception propagates and fails the test.
     */
    private static String failureOf(WXSDKInstance page, String module, String method) {
        try {
            WXSDKEngine.callModuleMethod(page, module, method, null);
            return null;
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }

    @Test
    public void theAppsModulesComponentsAndFontPathsAreInPlace() {
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());

        // getDeviceModel answers with Build.MODEL, and getClientPlantform with a fixed "Android".
        assertEquals(Build.MODEL, WXSDKEngine.callModuleMethod(page, "shtDeviceModule", "getDeviceModel", null));
        assertEquals("Android", WXSDKEngine.callModuleMethod(page, "shtDeviceModule", "getClientPlantform", null));
        // Registered without methods of their own: a page's call reaches the module and finds none.
        assertTrue(failureOf(page, "shtAppToolModule", "open").startsWith("No JSMethod open on"));
        assertTrue(failureOf(page, "shtWebSocketModule", "send").startsWith("No JSMethod send on"));

        // Built with an empty attribute map, the component's host view must be a TextView.
        Object text = WXSDKEngine.createComponent(page, "shtWXRichText", "t1", Collections.<String, Object>emptyMap()).getHostView();
        assertTrue(text instanceof TextView);

        assertEquals("file://" + WXApplication.mInstance.SourceFilesDir + "/fonts/iconfont.ttf",
                page.rewriteUri(Uri.parse("https://cdn.example/fonts/iconfont.ttf"), "font").toString());
    }
}
