/*
 * Checks two web screens built from intents. The plain web screen loads its url extra inside the
 * layout's parent view under a visible toolbar, and takes the page title for the toolbar. The
 * signing screen is opened through a home page's navigation call and hands the order data back to
 * its page through a script bridge.
 */
package com.fenvetix.shanghutong.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.shanghutong.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    @Test
    public void showsTheIntentUrlUnderTheToolbarAndTakesThePageTitle() {
        String url = "file:///android_asset/privacy/PersonInfromationAlert.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", url);
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent)
                .setup().get();

        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
        // The WebView must sit directly in the ll_parent layout, not just somewhere in the window.
        assertSame(activity.findViewById(R.id.ll_parent), activity.webView.getParent());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());

        // The title is fed through the screen's own chrome client, as the WebView would report it
        // once the page loads.
        shadowOf(activity.webView).getWebChromeClient().onReceivedTitle(activity.webView, "Privacy");
        assertEquals("Privacy", activity.getToolbar().getTitle().toString());
    }

    @Test
    public void elesignPageOpenedByItsKeyGetsThePagesOrderDataAsAnEscapedScriptString() throws Exception {
        PageHost home = PageHost.open("index.js");
        // The page asks to open the native screen registered under this key, passing the order
        // JSON and an answer object; the screen is then built from the intent the home page
        // queued.
        home.call("shtNavigationModule", "pushNativePageWith", "business/ElesignWebView?native",
                "{\"orderNo\":\"A1\",\"shop\":\"Tom's\"}", false, new PageHost.Answer());
        Intent intent = shadowOf(home.activity).getNextStartedActivity();
        ElesignWebViewActivity activity = Robolectric.buildActivity(ElesignWebViewActivity.class, intent)
                .setup().get();
        assertEquals("https://merchant.example/elesign/index.html", shadowOf(activity.webView).getLastLoadedUrl());

        Object bridge = shadowOf(activity.webView).getJavascriptInterface("LKLOrder");
        Method getOrderInfo = bridge.getClass().getMethod("getOrderInfo");
        getOrderInfo.setAccessible(true);
        // getOrderInfo is public and takes no arguments; setAccessible lets the reflective call
        // reach a method of the bridge's class.
        getOrderInfo.invoke(bridge);

        // The bridge answers by loading a script URL with the JSON in single quotes, so the
        // apostrophe in Tom's becomes \' while the double quotes stay as they are.
        assertEquals("javascript:onLKLOrderData('{\"orderNo\":\"A1\",\"shop\":\"Tom\\'s\"}')",
                shadowOf(activity.webView).getLastLoadedUrl());
    }
}
