/*
 * Shows a Weex page full-screen in an activity, using the mUrl and mWxRender fields it inherits
 * from its base activity. Its job is to supply the container and error view, and to place the
 * rendered view in onSuccess. onCreate registers for network changes and adjusts the window for
 * URLs that ask for fullscreen. For one entry URL it also shows a splash background for a while.
 * Back presses go to the page's root component when the page listens for "onBackPressed". The page
 * is reloaded from the debug dialog and on a reconnect that comes before any successful render.
 */
package com.fenvetix.appcomponent.lakalaweex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.netlistener.NetworkListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetChangeListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetType;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

/**
 * weex 业务页面
 */
public class WxPageActivity extends WxBaseActivity implements NetChangeListener,
        WXSDKInstance.NestedInstanceInterceptor{


    private ViewGroup mContainer;
    private AlertDialog mDialog;
    private LinearLayout ll_err;
    private boolean isLoadViewSuccess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this comes
        // before setContentView.
        super.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        NetworkListener.getInstance().addListener(this);

        //weex 渲染添加的容器
        mContainer = findViewById(R.id.container);
        ll_err = this.findViewById(R.id.ll_err);
        Button bt_refresh = this.findViewById(R.id.bt_refresh);
        if (WXApplication.mInstance.isNative) {
            bt_refresh.setVisibility(View.VISIBLE);
        }


        //-------------------------全面屏 适配 start--------------------------------------------------------------------

        if (!TextUtils.isEmpty(mUrl)) {
            // A missing fullscreen parameter counts as false; a value of "false" or "0" also gives
            // false, and any other value gives true.
            boolean fullScreen = Uri.parse(mUrl).getBooleanQueryParameter("fullscreen", false);
            //全面屏界面，内容视图不适应系统窗口
            if (fullScreen) {
                // Turning off fitsSystemWindows on the content root's first child lets the page
                // draw under the system bars.
                ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
                View mChildView = mContentView.getChildAt(0);
                if (mChildView != null) {
                    ViewCompat.setFitsSystemWindows(mChildView, false);
                }
            }
            // Plain substring test: "business/entry.js?fullscreen=true&x=1" matches, but
            // "business/entry.js?x=1&fullscreen=true" does not. A matching page keeps the splash
            // for 2000 ms and then turns white; every other URL turns white at once.
            if(mUrl.contains("business/entry.js?fullscreen=true")){
                mContainer.setBackground(this.getResources().getDrawable(R.drawable.app_splash));
                // The Handler is built on the thread running onCreate, the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mContainer.setBackground(null);
                                mContainer.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        });
                    }
                },2000);
            }else{
                mContainer.setBackground(null);
                mContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }


        //-------------------------全面屏 适配 end--------------------------------------------------------------------
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the recorded top page follows the activity
        // the user is on.
        WXApplication.mInstance.setTopPageUrl(mUrl);
    }

    /**
     * @param view weex渲染完毕的视图 将该视图添加到容器中即可
     */
    @Override
    public void onSuccess(View view) {
        Log.e("aaa",   "  -  onSuccess="+getClass().getName());
        // Once set, a network reconnect no longer triggers refresh.
        isLoadViewSuccess=true;
        ll_err.setVisibility(View.GONE);
        mContainer.removeAllViews();
        mContainer.addView(view);
    }


    @Override
    public void onRenderError(String errCode, String msg) {
        // Errors are only logged here; ll_err is not made visible.
        Log.e("aaa",msg+"  -  "+errCode+"="+getClass().getName());

    }



    /**
     * The dialog is built on the first call and reused, so its text field is filled from mUrl only
     * that first time. On confirm, non-empty input replaces mUrl, is saved under key "address" in
     * the private "address" preferences, and reloads the page. Empty input changes nothing.
     */
    public void showDialog(View v) {

        if (mDialog == null) {
           final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = this.getLayoutInflater().inflate(R.layout.dialog_debug_layout, null, false);
            final EditText editText = inflate.findViewById(R.id.et_input);
            editText.setText(mUrl);
            builder.setView(inflate);
            builder.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String input = editText.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        mUrl = input;
                        SharedPreferences address = getSharedPreferences("address", Context.MODE_PRIVATE);
                        address.edit().putString("address", input).apply();
                        refresh(null);
                    }
                }
            });

            mDialog = builder.show();
        } else {
            mDialog.show();
        }


    }

    /**
     * Four cases. With no render object, it logs and does the default back. With no root
     * component, it does the default back. If the root listens for "onBackPressed", it fires that
     * event to the page and consumes the press. Otherwise it falls through to the default back.
     */
    @Override
    public void onBackPressed() {
        if (mWxRender != null) {
            WXComponent rootComponent = mWxRender.getWXSDKInstance().getRootComponent();
            if (rootComponent != null) {
                boolean contains = rootComponent.getEvents().contains("onBackPressed");
                if (contains) {
                    WXBridgeManager.getInstance().fireEvent(
                            mWxRender.getWXSDKInstance().getInstanceId(),
                            rootComponent.getRef(), "onBackPressed", null, null
                    );
                    return;
                }
            } else {
                super.onBackPressed();
                return;
            }
        } else {
            LogUtil.e("请优先init WxRender");
        }
        super.onBackPressed();
    }

    /**
     * The View parameter is not used, so callers pass null.
     */
    public void refresh(View view) {
        if (mWxRender != null) {
            mWxRender.reLoad(mUrl);
        } else {
            LogUtil.e("refresh之前 请优先init WxRender");
        }
    }

    @Override
    public void onConnect(NetType netType) {
        // Skipped while finishing; otherwise it reloads only if no page has been shown yet.
        if(isFinishing())return;
        if(!isLoadViewSuccess)refresh(null);
    }

    @Override
    public void onDisConnect() {
        if(isFinishing())return;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    protected Map<String, String> getRenderParams() {
        return null;
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance parent, NestedContainer container) {
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        NetworkListener.getInstance().removeListener(this);
        super.onDestroy();

    }


}
