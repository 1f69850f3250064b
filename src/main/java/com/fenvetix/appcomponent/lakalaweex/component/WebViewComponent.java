/*
 * Hosts a WebView with JavaScript on, caching off and wide-viewport layout. It exposes a
 * JsInterface object to page scripts as "LklWebView", so a call to LklWebView.complete(args) fires
 * a Weex "complete" event carrying {data: args}. The "src" prop loads a URL into the view created
 * in initComponentHostView.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class WebViewComponent extends WXComponent<WebView> {

    private WebView webView;

    public WebViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WebViewComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected WebView initComponentHostView(Context context) {
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);


        webView.addJavascriptInterface(new JsInterface(), "LklWebView");


        return webView;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        webView.loadUrl(src);
    }

    @WXComponentProp(name = "scale")
    public void setScale(int scale) {
        // The value is a percentage, so 100 means 100 percent.
        webView.setInitialScale(scale);
    }

    public class JsInterface {
        @JavascriptInterface
        public void complete(String args) {
            Map<String, Object> map = new HashMap<>();
            map.put("data", args);
            fireEvent("complete", map);
        }
    }
}
