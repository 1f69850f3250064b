/*
 * Concrete Weex page activity that renders into the container of its layout. Without a url,
 * getRenderParams falls back to a base url stored under renderBaseUrl plus the business index
 * bundle, or a fixed address, both asking for fullscreen. A render error triggers one reload of
 * the same url, the back key goes to the page when its root component listens for onBackPressed,
 * and a dialog lets a new url be entered, stored as the base, and rendered.
 */
package com.fenvetix.appcomponent.lklpureweex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetix.appcomponent.lklpureweex.R;
import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WxPageActivity extends WxBaseActivity {
    private ViewGroup mContainer;
    private AlertDialog mDialog;

    // 是否重新加载
    private boolean reload = false;
    @Override
    public Map<String, String> getRenderParams() {
        // Runs in WxBaseActivity.onCreate before extras are read, so any url extra replaces this
        // default; a stored base B gives B/business/index.js?fullscreen=true.
        if (TextUtils.isEmpty(mUrl)) {
            if (!TextUtils.isEmpty(SPUtils.getString("renderBaseUrl"))) {
                mUrl = SPUtils.getString("renderBaseUrl") + "/business/index.js?" +
                        "fullscreen=true";
            } else {
                mUrl = "http://10.177.93.120:38888/mfbp-web/dist/business/index.js?fullscreen=true";
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("url", mUrl);
        return map;
    }


    @Override
    public void onBackPressed() {
        WXComponent rootComponent = mWxRender.getWXSDKInstance().getRootComponent();
        if (rootComponent != null) {
            // Only when the root declares this event is it sent to the page and the default back
            // handling skipped; the page must then close itself.
            if (rootComponent.getEvents().contains("onBackPressed")) {
                WXBridgeManager.getInstance().fireEvent(mWxRender.getWXSDKInstance().getInstanceId(), rootComponent.getRef(), "onBackPressed", null, null);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);

        mContainer = (ViewGroup) findViewById(R.id.container);

        Button button = (Button) findViewById(R.id.bt_refresh);
    }

    @Override
    public void onRenderError(String code, String msg) {

        //暂时把所有异常情况当成bundle不可用，重新加载一次
        Log.e("WXSDKInstance WxPageE", msg + "  -  " + code);

        // The flag allows one retry per activity; any later error is only logged.
        if (!reload) {
            mWxRender.reLoad(mUrl);
            reload = true;
        }
    }

    @Override
    public void onSuccess(View view) {
        // Clears an earlier page, such as one shown before reLoad, before adding the new root.
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    public void refresh(View v) {
        // Re-renders the current mUrl on a fresh instance; the dialog calls it with null.
        mWxRender.reLoad(mUrl);
    }

    public void showDialog(View view) {
        // Built once and then reused, so the field keeps the text last typed rather than the
        // current mUrl.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_debug_layout, null, false);
            final EditText editText = (EditText) dialogView.findViewById(R.id.et_input);
            editText.setText(mUrl);
            builder.setView(dialogView);
            builder.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = editText.getText().toString();
                    if (!TextUtils.isEmpty(url)) {
                        mUrl = url;
                        // Everything before the first "dist" plus "dist" becomes the base:
                        // "B/dist/business/x.js" stores "B/dist", while a url without "dist"
                        // stores itself plus "dist".
                        SPUtils.putString("renderBaseUrl", url.split("dist")[0] + "dist");
                        // The new WXRender observer is brought up to the activity's current state
                        // at once, running its onCreate render, and refresh then reloads mUrl on a
                        // fresh instance.
                        bindWeex(getRenderParams());
                        refresh(null);
                    }
                }
            });

            mDialog = builder.show();
        } else {
            mDialog.show();
        }
    }
}
