/*
 * Tests the web-view verification module. A page call opens a dialog holding a WebView. The test
 * then plays the web page's part: it invokes the complete method of the LklWebView JavaScript
 * interface by reflection and checks what the module answered and whether the dialog closed. Both
 * tests share the webViewOf and pageCompletes helpers.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LKLWebviewModuleTest {

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The web page in the dialog calls LklWebView.complete(data). */
    private static void pageCompletes(Dialog dialog, String data) throws Exception {
        // Robolectric's shadow WebView keeps the objects added with addJavascriptInterface, so the
        // bridge is looked up by the name the page script uses.
        Object bridge = shadowOf(webViewOf(dialog.getWindow().getDecorView())).getJavascriptInterface("LklWebView");
        Method complete = bridge.getClass().getMethod("complete", String.class);
        // setAccessible lets the invoke succeed even when the bridge's class is not public.
        complete.setAccessible(true);
        complete.invoke(bridge, data);
        PageHost.idle();
    }

    @Test
    public void verifyReportsEachResultAndClosesOnSuccess() throws Exception {
        PageHost page = PageHost.open("verify.js");
        PageHost.Answer answer = new PageHost.Answer();
        page.call("shtLKLWebviewModule", "verify", "{\"url\":\"https://verify.example/slide.html\"}", answer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's WebView must have loaded exactly the url passed in the options.
        assertEquals("https://verify.example/slide.html", shadowOf(webViewOf(dialog.getWindow().getDecorView())).getLastLoadedUrl());

        // A result with success false is still answered, yet the dialog stays showing; only the
        // success true result below closes it.
        pageCompletes(dialog, "{\"success\":false}");
        assertEquals(false, ((JSONObject) answer.last()).getBoolean("success"));
        assertTrue(dialog.isShowing());

        pageCompletes(dialog, "{\"success\":true,\"ticket\":\"t-1\"}");
        assertEquals("t-1", ((JSONObject) answer.last()).getString("ticket"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void slideDialogClosesAndAnswersThePageData() throws Exception {
        PageHost page = PageHost.open("verify.js");
        PageHost.Answer answer = new PageHost.Answer();
        page.call("shtLKLWebviewModule", "showslideDialog", "{\"url\":\"https://verify.example/slide.html\"}", answer);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // showslideDialog answers the page's raw string, not parsed JSON, and closes after the
        // first result.
        pageCompletes(dialog, "slid-ok");
        assertEquals("slid-ok", answer.last());
        assertFalse(dialog.isShowing());
    }
}
