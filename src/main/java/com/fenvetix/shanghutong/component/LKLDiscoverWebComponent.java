/*
 * initComponentHostView builds the host WebView with JavaScript and DOM storage on, then calls
 * initWebListener. The default client passes each link to shouldOverrideUrl, which returns false
 * by default, so the WebView loads every link itself.
 */
package com.fenvetix.shanghutong.component;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex web component: a WebView that loads the "src" attribute. Subclasses add their listeners in
 * initWebListener and handle their own links in shouldOverrideUrl.
 */
public class LKLDiscoverWebComponent extends WXComponent<WebView> {

    protected WebView webView;

    public LKLDiscoverWebComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public LKLDiscoverWebComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected WebView initComponentHostView(Context context) {
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Runs after webView is assigned so overrides can use it. An override that does not call
        // super replaces this client, and shouldOverrideUrl is then no longer consulted.
        initWebListener();
        return webView;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        webView.loadUrl(src);
    }

    protected void initWebListener() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(url);
            }
        });
    }

    /**
     * Returns true when the link was handled here instead of being loaded.
     */
    protected boolean shouldOverrideUrl(String url) {
        return false;
    }
}
