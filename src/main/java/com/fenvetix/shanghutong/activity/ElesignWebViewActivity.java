/*
 * Web page for electronic signing that receives the "param" extra from the intent. It exposes a
 * JavaScript object named "LKLOrder". When the page calls getOrderInfo, the activity runs the
 * page's onLKLOrderData function with that value, escaped and passed as a single-quoted string.
 */
package com.fenvetix.shanghutong.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

/**
 * 描述：电子签名
 */

public class ElesignWebViewActivity extends BaseWebViewActivity {
    private String purchasResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchasResult = getIntent().getStringExtra("param");
        initJavascriptInterface();
    }

    private void initJavascriptInterface() {
        webView.addJavascriptInterface(new LklJsInterface(),"LKLOrder");
    }

    private class LklJsInterface {
        @JavascriptInterface
        public void getOrderInfo(){
            // JavascriptInterface methods run on a WebView background thread, and loadUrl must be
            // called on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:onLKLOrderData('"+escapeJsString(purchasResult)+"')");
                }
            });
        }
    }

    /**
     * 转义后放入JS单引号字符串，避免数据被当作脚本执行
     */
    private static String escapeJsString(String value) {
        // A null value becomes the text null when concatenated, so the page receives the string
        // 'null'.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
