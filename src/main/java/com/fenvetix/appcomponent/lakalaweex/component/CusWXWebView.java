/*
 * Builds the view of a weex web component: getView creates a FrameLayout holding a WebView and a
 * centered spinner, then wires the WebView's clients and a script bridge. Text a page posts
 * through the bridge is parsed as JSON when possible and passed with the origin to the message
 * listener. postMessage goes the other way by dispatching a MessageEvent in the page. Page, title,
 * error and file-chooser events reach whichever listeners are set. Every method that needs the
 * WebView does nothing before getView and after destroy.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * web 组件的视图：WebView 加上加载进度圈；网页通过 __WEEX_WEB_VIEW_BRIDGE.postMessage 向 weex 发消息
 */
public class CusWXWebView implements CusIWebView {

    private static final String BRIDGE_NAME = "__WEEX_WEB_VIEW_BRIDGE";

    private final Context mContext;
    /**
     * Used as the origin in messages in both directions and as the base URL for
     * loadDataWithBaseURL.
     */
    private final String mOrigin;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Lets the caller turn the spinner off while loading is still running.
     */
    private boolean mShowLoading = true;

    private OnErrorListener mOnErrorListener;
    private OnMessageListener mOnMessageListener;
    private OnPageListener mOnPageListener;
    private OnShowFileChooserListener mOnShowFileChooserListener;

    public CusWXWebView(Context context, String origin) {
        mContext = context;
        mOrigin = origin;
    }

    @Override
    public View getView() {
        FrameLayout root = new FrameLayout(mContext);
        // Each call builds a new WebView and replaces mWebView, so only the latest view is driven
        // by the other methods.
        mWebView = new WebView(mContext);
        root.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.setVisibility(View.GONE);
        root.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        initWebView(mWebView);
        return root;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String data) {
                onMessage(data);
            }
        }, BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnPageListener != null) {
                    mOnPageListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnPageListener != null) {
                    // Back and forward state is reported after every load so the caller can
                    // refresh its controls.
                    mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mOnErrorListener != null) {
                    // Always reports the same two strings, whatever the request or error.
                    mOnErrorListener.onError("error", "page error");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 0 to 99 shows the spinner and 100 hides it, subject to mShowLoading.
                showProgressBar(newProgress < 100);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mOnPageListener != null) {
                    mOnPageListener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without a listener, returning false lets the WebView cancel the chooser.
                // Returning true obliges the listener to answer filePathCallback.
                if (mOnShowFileChooserListener == null) {
                    return false;
                }
                mOnShowFileChooserListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                return true;
            }
        });
    }

    private void onMessage(String data) {
        if (mOnMessageListener == null) {
            return;
        }
        Map<String, Object> message = new HashMap<>(2);
        Object parsed;
        try {
            // The text '{"a":1}' arrives as a parsed object with key a. Text that makes the parser
            // throw is passed on as the raw string.
            parsed = JSON.parse(data);
        } catch (Exception e) {
            parsed = data;
        }
        message.put("data", parsed);
        message.put("origin", mOrigin);
        mOnMessageListener.onMessage(message);
    }

    private void showProgressBar(boolean show) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(show && mShowLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void loadDataWithBaseURL(String data) {
        if (mWebView != null) {
            // Relative links in the data resolve against mOrigin; no history URL is given.
            mWebView.loadDataWithBaseURL(mOrigin, data, "text/html", "utf-8", null);
        }
    }

    @Override
    public void setMixContentAllow(boolean mixContentAllow) {
        // Mixed content mode exists from API 21; on older releases this does nothing.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(mixContentAllow
                    ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    @Override
    public void setShowLoading(boolean isShow) {
        // The flag is read only on the next progress change, so a spinner already showing stays
        // until then.
        mShowLoading = isShow;
    }

    /**
     * 以 message 事件把消息派发给网页的 window
     */
    @Override
    public void postMessage(Object msg) {
        if (mWebView == null) {
            return;
        }
        // msg and the origin go through JSON.toJSONString, so strings arrive quoted and escaped; a
        // map {k=1} becomes data:{"k":1}.
        String initData = "{type:'message',data:" + JSON.toJSONString(msg) + ",origin:" + JSON.toJSONString(mOrigin) + "}";
        // The script swallows its own errors and the result callback is null, so failures in the
        // page are not reported back.
        mWebView.evaluateJavascript("(function(){try{window.dispatchEvent(new MessageEvent('message'," + initData + "));}catch(e){}})();", null);
    }

    @Override
    public void destroy() {
        if (mWebView != null) {
            // Child views are removed before destroy. The field is then cleared so later calls
            // become no-ops.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
        mOnMessageListener = listener;
    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
    }

    @Override
    public void setOnShowFileChooserListener(OnShowFileChooserListener listener) {
        mOnShowFileChooserListener = listener;
    }
}
