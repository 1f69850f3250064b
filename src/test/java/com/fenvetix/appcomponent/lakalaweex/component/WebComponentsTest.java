/*
 * Checks the two web components a page can create. The "web" tag loads its src, reports pagefinish
 * with the url and back-history state, and obeys the webview module's goBack, goForward and reload
 * by ref. LKLWebView loads its src and turns a call to the complete method of its LklWebView
 * JavaScript interface into a complete event.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebComponentsTest {

    /**
     * Searches depth-first for the first WebView under the component's host view, returning null
     * when there is none, since the host view can be a group that holds the WebView.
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

    @Test
    public void webTagLoadsItsSourceReportsThePageAndObeysTheWebviewModule() {
        PageHost page = PageHost.open("web.js");
        WXComponent web = WXSDKEngine.createComponent(page.instance(), "web", "w1",
                Collections.<String, Object>singletonMap("src", "https://m.example/a.html"));
        PageHost.Answer finished = new PageHost.Answer();
        web.addEvent("pagefinish", finished);
        WebView webView = webViewOf(web.getHostView());
        ShadowWebView shadow = shadowOf(webView);
        // The src given as an attribute at creation is loaded straight away.
        assertEquals("https://m.example/a.html", shadow.getLastLoadedUrl());

        // Two history entries make canGoBack true. Calling the client's onPageFinished directly
        // stands in for the page finishing its load.
        shadow.pushEntryToHistory("https://m.example/a.html");
        shadow.pushEntryToHistory("https://m.example/b.html");
        shadow.getWebViewClient().onPageFinished(webView, "https://m.example/b.html");
        Map<?, ?> data = (Map<?, ?>) finished.last();
        assertEquals("https://m.example/b.html", data.get("url"));
        assertEquals(true, data.get("canGoBack"));

        // Each module call names its web view by ref, "w1".
        page.call("webview", "goBack", "w1");
        page.call("webview", "goForward", "w1");
        page.call("webview", "reload", "w1");
        // A reload for a ref that matches no component is dropped, so the reload count stays at 1.
        page.call("webview", "reload", "no-such-ref");
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void lklWebViewSendsTheCompleteEvent() throws Exception {
        PageHost page = PageHost.open("web.js");
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("src", "https://m.example/sign.html");
        attrs.put("scale", 80);
        WXComponent component = WXSDKEngine.createComponent(page.instance(), "LKLWebView", "s1", attrs);
        PageHost.Answer complete = new PageHost.Answer();
        component.addEvent("complete", complete);
        WebView webView = (WebView) component.getHostView();
        assertEquals("https://m.example/sign.html", shadowOf(webView).getLastLoadedUrl());

        // The object registered under "LklWebView" is called by reflection, as page JavaScript
        // would call it, with a JSON string argument.
        Object bridge = shadowOf(webView).getJavascriptInterface("LklWebView");
        Method method = bridge.getClass().getMethod("complete", String.class);
        method.invoke(bridge, "{\"signed\":true}");
        // The event carries that string unchanged under "data".
        assertEquals("{\"signed\":true}", ((Map<?, ?>) complete.last()).get("data"));
    }
}
