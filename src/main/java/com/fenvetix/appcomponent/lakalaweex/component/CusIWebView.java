/*
 * Defines what a web view wrapper must offer a Weex component: loading a URL or an HTML string,
 * mixed-content and loading-indicator switches, history navigation, posting messages into the
 * page, and teardown. Four listener interfaces carry results back the other way: errors, messages
 * from the page, page title and load lifecycle, and file chooser requests. CusWXWeb registers all
 * four listeners and then returns getView() as its host view.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public interface CusIWebView {


    /**
     * The returned view is what CusWXWeb hands to Weex as the component's host view.
     */
    public View getView();

    /**
     *  加载url
     */
    void loadUrl(String url);

    /**
     *  加载html5 文本
     */
    void loadDataWithBaseURL(String data);

    /**
     *  是否允许交叉访问资源 （严格模式下http链接无法加载https资源）
     */
    void setMixContentAllow(boolean mixContentAllow);

    /**
     *  刷新
     */
    void reload();

    /**
     *  后退
     */
    void goBack();

    /**
     *  前进
     */
    void goForward();

    /**
     *  设置是否显示加载进度loading
     */
    void setShowLoading(boolean isShow);

    /**
     *  消息回调
     */
    void postMessage(Object msg);

    /**
     *  销毁
     */
    void destroy();

    /**
     * CusWXWeb puts the type string in the "type" field of its "error" event and msg in the
     * "errorMsg" field.
     */
    interface OnErrorListener {
        /**
         *  自定义错误监听
         * @param type 错误类型
         * @param msg 相关信息
         */
        void onError(String type,Object msg);
    }

    interface OnMessageListener {
        /**
         *  解析h5返回消息，解析注册
         * @param data 返回消息
         */
        void onMessage(Map<String, Object> data);
    }

    interface OnPageListener {
        /**
         *  webview加载回调
         * @param title 标题
         */
        void onReceivedTitle(String title);

        /**
         * @param url 传入url
         */
        void onPageStart(String url);

        /**
         * @param url 页面url
         * @param canGoBack 是否可以返回
         * @param canGoForward 是否可以前进
         */
        void onPageFinish( String url,boolean canGoBack, boolean canGoForward);
    }

    /**
     * The WebView's own chooser callback is passed through here, and the receiver must answer it
     * later, with null when nothing is chosen, as CusWXWeb does.
     */
    interface  OnShowFileChooserListener {
        /**
         * 文件选择方式
         */
        void onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    void setOnErrorListener(OnErrorListener listener);

    void setOnMessageListener(OnMessageListener listener);

    void setOnPageListener(OnPageListener listener);
    void setOnShowFileChooserListener(OnShowFileChooserListener listener);
}
