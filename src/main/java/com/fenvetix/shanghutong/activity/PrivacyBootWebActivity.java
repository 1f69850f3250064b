/*
 * Full-screen web page that shows the bundled personal-information notice. The toolbar is hidden
 * and the asset HTML is loaded. The page reaches native code through the object registered as
 * "LKLInformationAlert". When the page calls onLKLKnowWay, the current app version name is saved,
 * BootPageActivity opens and this page finishes.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.shanghutong.utils.PreferenceUtil;

public class PrivacyBootWebActivity extends BaseWebViewActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        initJavascriptInterface();
    }

    private void initJavascriptInterface(){
        // The JS name must match what the asset page calls. Registration happens in onCreate,
        // after the WebView exists.
        webView.addJavascriptInterface(new LklJsInterface(),"LKLInformationAlert");
    }

    @Override
    protected void initURL() {
        String url = "file:////android_asset/privacy/PersonInfromationAlert.html";
        webView.loadUrl(url);
    }

    private class LklJsInterface {
        public LklJsInterface(){

        }

        @JavascriptInterface
        public void onLKLKnowWay(){
            PrivacyBootWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String nowVersion = AppUtil.getInstance(PrivacyBootWebActivity.this).getAppVersionName();
                    // Saves the current version name under "APP_VERSION" before leaving the page.
                    PreferenceUtil.getInstance().putString("APP_VERSION",nowVersion);
                    Intent intent = new Intent();
                    intent.setClass(PrivacyBootWebActivity.this,BootPageActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

}
