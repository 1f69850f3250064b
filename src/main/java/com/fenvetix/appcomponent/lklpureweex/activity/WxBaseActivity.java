/*
 * Base activity hosting a Weex page through WXRender. onCreate locks portrait, registers with
 * ActivityManager, styles the status bar, then merges the subclass's getRenderParams with intent
 * extras (is_present, param, url, path_key, page_remote_dist_path). It strips the query from the
 * url entry while applying fullscreen, and finally builds the WXRender and adds it as a lifecycle
 * observer, which renders on ON_CREATE. Subclasses supply the params, place the rendered view in
 * onSuccess and handle onRenderError, while activity and permission results are forwarded to the
 * renderer.
 */
package com.fenvetix.appcomponent.lklpureweex.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.fenvetix.appcomponent.lklpureweex.R;
import com.fenvetix.appcomponent.lklpureweex.WXRender;
import com.fenvetix.appcomponent.lklpureweex.adapter.ImageAdapter;
import com.fenvetix.appcomponent.lklpureweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lklpureweex.util.StatusBarUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public abstract class WxBaseActivity extends AppCompatActivity implements IWXRenderListener {

    protected boolean mIsPresent = false;// 是否presen 进入
    protected String mParams; // 参数
    protected String mUrl;// 页面跳转路径
    protected String mPathKey;// 静态资源平台获取的key
    protected String mRemoteDistPath;// 用于客户端获取图片中远程图片的正确地址

    /**
     * Created by bindWeex during onCreate; the forwarding callbacks below dereference it and so
     * rely on that having run.
     */
    public WXRender mWxRender;

    public void bindWeex(Map<String, String> params) {
        // Checks mUrl, not the map, so a subclass must set mUrl itself or pass a url extra.
        if(TextUtils.isEmpty(mUrl)){
            throw new IllegalArgumentException("初始界面必须初始化url参数!");
        }
        mWxRender = new WXRender(this, params);
        // The observer then receives ON_CREATE from this activity's lifecycle, which starts the
        // first render.
        getLifecycle().addObserver(mWxRender);
    }

    public String getParams_2() {
        return mParams;
    }

    public String getPathKey() {
        return mPathKey;
    }

    public String getRemoteDistPath() {
        return mRemoteDistPath;
    }

    /**
     * Called in onCreate before the extras are read; may return null, in which case an empty map
     * is used, and extras overwrite matching keys.
     */
    public abstract Map<String, String> getRenderParams();

    public String getUrl() {
        return mUrl;
    }

    public boolean isPresent() {
        return mIsPresent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWxRender.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityManager.getInstance().addActivity(this);

        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        // Runs before mUrl is taken from the intent, so a subclass default for url is replaced
        // whenever a url extra is present.
        Map<String, String> params = getRenderParams();
        if (params == null) {
            params = new HashMap<>();
        }

        Intent intent = getIntent();
        if(intent != null){
            // The hasExtra guards keep the values from getRenderParams when an extra is absent.
            if (intent.hasExtra("is_present")) {
                mIsPresent = intent.getBooleanExtra("is_present", false);
            }
            if (intent.hasExtra("param")) {
                mParams = intent.getStringExtra("param");
                params.put("param", mParams);
            }
            if (intent.hasExtra("url")) {
                mUrl = intent.getStringExtra("url");
                params.put("url", mUrl);
            }
            if (intent.hasExtra("path_key")) {
                mPathKey = intent.getStringExtra("path_key");
                params.put("path_key", mPathKey);
            }
            if (intent.hasExtra("page_remote_dist_path")) {
                mRemoteDistPath = intent.getStringExtra("page_remote_dist_path");
                params.put("page_remote_dist_path", mRemoteDistPath);
            }
        }

        // Must precede bindWeex: it rewrites the url entry without its query string, and this map
        // is what WXRender reads on ON_CREATE.
        setFullScreen(params);

        bindWeex(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWxRender.onDestroy();
        // The observer is detached and the activity dropped from ActivityManager once the Weex
        // instance's destroy hook has run.
        getLifecycle().removeObserver(mWxRender);

        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Weex exceptions reach the subclass as code and message only.
        onRenderError(errCode, msg);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    public abstract void onRenderError(String errCode, String msg);

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWxRender.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 存储全局图片远程访问路径
        if (!TextUtils.isEmpty(mPathKey))
            ImageAdapter.getInstance().setPathKey(mPathKey);

        if (!TextUtils.isEmpty(mRemoteDistPath))
            ImageAdapter.getInstance().setRemoteDistPath(mRemoteDistPath);
    }

    public abstract void onSuccess(View view);

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Hands the root view of the rendered page to the subclass to attach.
        onSuccess(view);
    }

    public void setFullScreen(Map<String, String> params) {
        // Example: mUrl "a/index.js?fullscreen=true&x=1" puts url "a/index.js" in params, and
        // fullscreen=true makes the content root stop fitting system windows so the page draws
        // under the status bar; mUrl itself keeps the query.
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("?")) {
            // 全面屏（fullscreen = true）的界面，不遵守APP的规则，需要自己复写状态栏样式
            String[] split = mUrl.split("\\?");
            String[] query = (split.length > 1 ? split[1] : "").split("&");
            params.put("url", split[0]);
            for (String param : query) {
                // Any query part containing "fullscreen=" matches; only a value that parses as
                // true, ignoring case, takes effect.
                if (param.contains("fullscreen=")) {
                    String[] pair = param.split("=");
                    String result = pair.length > 1 ? pair[1] : "";
                    if (!TextUtils.isEmpty(result)) {
                        if (Boolean.parseBoolean(result)) {
                            // getChildAt returns null when the content frame has no child yet,
                            // which the check below covers.
                            View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                            if (rootView != null) {
                                ViewCompat.setFitsSystemWindows(rootView, false);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setParams(String params) {
        mParams = params;
    }
}
