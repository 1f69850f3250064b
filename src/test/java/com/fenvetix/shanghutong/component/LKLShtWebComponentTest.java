/*
 * Opens a WxPageActivity on a one-line bundle written to the app's files directory. It then
 * creates web components by their registered type names on an instance whose context is that
 * activity, and inspects each hosted WebView through Robolectric's ShadowWebView. Page events are
 * caught by attaching PageHost.Answer callbacks as component events. Page loading is played by
 * calling the WebViewClient's methods directly. A component closing its page shows up as
 * screen.isFinishing().
 */
package com.fenvetix.shanghutong.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.lakalaweex.activity.WxPageActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * The web components a page places by the names WeexAppManager registered, in a Weex page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LKLShtWebComponentTest {

    private WxPageActivity screen;
    private WXSDKInstance page;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File bundle = new File(app.getFilesDir(), "merchant.js");
        // Writes the bundle before the activity is built, since its path goes in as the url extra.
        // Try-with-resources closes the writer so the content is flushed.
        try (FileWriter writer = new FileWriter(bundle)) {
            writer.write("// merchant page");
        }
        screen = Robolectric.buildActivity(WxPageActivity.class,
                new Intent(app, WxPageActivity.class).putExtra("url", bundle.getPath())).setup().get();
        idle();
        page = new WXSDKInstance(screen);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView place(String type, String ref, String src) {
        // The src attribute is in the initial attribute map, and the source is expected as the
        // last loaded URL right after creation. The host view is cast to WebView for both
        // component types used here.
        WXComponent web = WXSDKEngine.createComponent(page, type, ref, Collections.<String, Object>singletonMap("src", src));
        return (WebView) web.getHostView();
    }

    @Test
    public void discoverWebLoadsItsSourceAndLetsLinksLoad() {
        WebView webView = place("shtDiscoverWeb", "d1", "https://m.example/discover.html");

        assertEquals("https://m.example/discover.html", shadowOf(webView).getLastLoadedUrl());
        // false means the client lets the WebView follow an ordinary link itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.example/next.html"));
    }

    @Test
    public void merchantPageReportsFinishTitleAndTheDataItsLinksAndScriptHandIn() throws Exception {
        WebView webView = place("shtWebComponent", "w1", "https://m.example/merchant/add.html");
        WXComponent web = page.getComponent("w1");
        PageHost.Answer finish = new PageHost.Answer();
        PageHost.Answer title = new PageHost.Answer();
        PageHost.Answer upload = new PageHost.Answer();
        web.addEvent("finish", finish);
        web.addEvent("setWebViewTitle", title);
        web.addEvent("setUploadData", upload);
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();

        // Puts the current address into the shadow's history before onPageFinished is fired by
        // hand.
        shadow.pushEntryToHistory("https://m.example/merchant/add.html");
        client.onPageFinished(webView, "https://m.example/merchant/add.html");
        // Runs main-looper work due within the next 50 ms, not only work due now, before finish
        // events are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, finish.values.size());
        // Without a title of its own the page's title is its address, which is not forwarded.
        assertEquals(Collections.emptyList(), title.values);

        assertTrue(client.shouldOverrideUrlLoading(webView, "cmmph5webjs://merAdd?data=%7B%22shopNo%22%3A%22822100058120001%22%7D"));
        assertEquals("{\"shopNo\":\"822100058120001\"}", ((Map<?, ?>) upload.values.get(0)).get("data"));

        // Reaches the script bridge by its registered name and finds the method by reflection,
        // because the bridge's class is not visible here; setAccessible lets the call through if
        // that class is not public.
        Object bridge = shadow.getJavascriptInterface("CmmpH5WebInteractive");
        Method merEditComplete = bridge.getClass().getMethod("merEditComplete", String.class);
        merEditComplete.setAccessible(true);
        merEditComplete.invoke(bridge, "{\"shopNo\":\"822100058120002\"}");
        // Idles so any work the bridge posted to the main looper runs before the second upload
        // event is read.
        idle();
        assertEquals("{\"shopNo\":\"822100058120002\"}", ((Map<?, ?>) upload.values.get(1)).get("data"));

        assertTrue(client.shouldOverrideUrlLoading(webView, "cmmph5webjs://close"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gobackAndReloadHomeWalkTheHistoryAndGobackOnTheFirstPageClosesIt() {
        WebView webView = place("shtWebComponent", "w2", "https://m.example/merchant/list.html");
        ShadowWebView shadow = shadowOf(webView);
        shadow.pushEntryToHistory("https://m.example/merchant/list.html");
        shadow.pushEntryToHistory("https://m.example/merchant/detail.html");
        shadow.pushEntryToHistory("https://m.example/merchant/edit.html");

        // With three history entries, goback steps back once, as counted by the shadow's go-back
        // invocations.
        WXSDKEngine.callComponentMethod(page, "w2", "goback", null);
        idle();
        assertEquals(1, shadow.getGoBackInvocations());

        // reloadHomeWebView makes one more goBack call, bringing the count to 2, and leaves the
        // screen open.
        WXSDKEngine.callComponentMethod(page, "w2", "reloadHomeWebView", null);
        idle();
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // The same goback call now ends the hosting activity.
        WXSDKEngine.callComponentMethod(page, "w2", "goback", null);
        idle();
        assertTrue(screen.isFinishing());
    }
}
