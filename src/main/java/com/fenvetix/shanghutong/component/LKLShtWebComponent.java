/*
 * Extends a Weex web component so the page inside its WebView can talk back to the Weex side. The
 * page reaches native code in two ways: by navigating to cmmph5webjs URLs, which the WebViewClient
 * hands to shouldOverrideUrl, and by calling the object registered under CmmpH5WebInteractive.
 * Either route turns a merchant add or edit result into a setUploadData event carrying the data
 * string, or finishes the top activity. Weex scripts in turn call goback and reloadHomeWebView to
 * move through the WebView history. Each path acts on whichever activity ActivityManager reports
 * as the top one.
 */
package com.fenvetix.shanghutong.component;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class LKLShtWebComponent extends LKLDiscoverWebComponent {

    public LKLShtWebComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public LKLShtWebComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @JSMethod(uiThread = true)
    public void goback() {
        Activity context = ActivityManager.getInstance().getTopActivity();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    context.finish();
                }
            }
        });
    }

    @JSMethod(uiThread = true)
    public void reloadHomeWebView() {
        Activity context = ActivityManager.getInstance().getTopActivity();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current index counts the pages behind the current one, so moving by its
                // negative lands on the first history entry. For example, index 3 gives
                // goBackOrForward(-3), which reaches entry 0. At index 0 nothing happens.
                int steps = webView.copyBackForwardList().getCurrentIndex();
                if (steps > 0) {
                    webView.goBackOrForward(-steps);
                }
            }
        });
    }

    @Override
    protected void initWebListener() {
        // Overrides the parent's listener setup without calling it. It registers the bridge object
        // for page scripts and installs a client that routes every URL load through
        // shouldOverrideUrl.
        webView.addJavascriptInterface(new LklShtJsInterface(), "CmmpH5WebInteractive");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reads the title 50 ms later rather than at once. Only a non-empty title shorter
                // than 10 characters that does not end in .html is sent as setWebViewTitle, so a
                // title such as 'index.html' is never forwarded.
                view.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title) && !title.endsWith(".html")
                            && title.length() < 10) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("title", title);
                        fireEvent("setWebViewTitle", param);
                    }
                }, 50);
                // Fired at once, before the delayed title check has run.
                fireEvent("finish");
            }
        });
    }

    /**
     * Returns true to stop the WebView loading a URL it handled itself; any other URL returns
     * false and loads normally. Matching is by prefix, so a query string may follow merAdd or
     * merEdit.
     */
    protected boolean shouldOverrideUrl(String url) {
        if (url.startsWith("cmmph5webjs://merAdd") ||
                url.startsWith("cmmph5webjs://merEdit")) {
            // Uri decodes the data parameter; if it is absent, the event carries null.
            String data = Uri.parse(url).getQueryParameter("data");
            Map<String, Object> param = new HashMap<>();
            param.put("data", data);
            fireEvent("setUploadData", param);
            return true;
        }

        if (url.startsWith("cmmph5webjs://close")) {
            Activity context = ActivityManager.getInstance().getTopActivity();
            context.finish();
            return true;
        }

        return false;
    }

    /**
     * Methods here are called on the WebView's JavaScript thread, not the UI thread, which is why
     * merAddComplete posts its event through runOnUiThread.
     */
    private class LklShtJsInterface {

        @JavascriptInterface
        public void merAddComplete(String data) {
            Activity context = ActivityManager.getInstance().getTopActivity();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> param = new HashMap<>();
                    param.put("data", data);
                    getInstance().fireEvent(getRef(), "setUploadData", param);
                }
            });
        }

        @JavascriptInterface
        public void merEditComplete(String data) {
            // Edit completion raises the same setUploadData event as add completion.
            merAddComplete(data);
        }

        @JavascriptInterface
        public void back(String data) {
            Activity context = ActivityManager.getInstance().getTopActivity();
            context.finish();
        }
    }
}
