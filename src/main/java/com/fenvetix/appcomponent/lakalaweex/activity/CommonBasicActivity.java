/*
 * Base Activity that hosts a Weex page through WXRender. onCreate registers the activity with
 * ActivityManager, merges getRenderParams with the intent's url and param extras, then asks for
 * network permissions. Once granted, the full-screen business entry page, or any page when
 * isAppWeexUpdate is set, is pointed at a versioned URL on WeexServer and the server is asked for
 * the current Weex version before the page is bound; other pages are bound straight away. If that
 * request fails it is retried every second. The class also runs SecurityManager checks on start
 * and stop, shows sticky WarningEvent messages, and turns render callbacks into the onSuccess and
 * onRenderError hooks.
 */
package com.fenvetix.appcomponent.lakalaweex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.fenvetix.appcomponent.dataCollectionManager.DCMActivity;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.WXRender;
import com.fenvetix.appcomponent.lakalaweex.http.HttpUtil;
import com.fenvetix.appcomponent.lakalaweex.http.IWxUpdateCallback;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.appcomponent.lakalaweex.security.SecurityManager;
import com.fenvetix.appcomponent.lakalaweex.security.WarningEvent;
import com.fenvetix.appcomponent.lakalaweex.upgrade.AppUpgradeController;
import com.fenvetix.appcomponent.lakalaweex.upgrade.LklPreferences;
import com.fenvetix.appcomponent.permissionManager.PermissionsManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CommonBasicActivity extends DCMActivity implements IWXRenderListener {
    protected String mUrl;
    protected String mParams;
    protected boolean mIsPresent = false;
    protected WXRender mWxRender;
    public static String WEEX_VERSION = "weexVersion";
    /**
     * Read inside the permission callback, so a subclass must set it before that callback runs for
     * the version check to apply to any URL.
     */
    public boolean isAppWeexUpdate = false;//是否需要校验Weex升级
    /**
     * Created once by checkInternet and reused for every retry; onDestroy cancels any pending run.
     */
    private Handler handler;
    private Runnable checkNetRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        initParams();
        // No callback is passed here, so the result of the update check is not reported anywhere.
        checkAppWeexUpdate(null);



    }

    @Override
    protected void onStart() {
        super.onStart();
        SecurityManager.instance().onStart(this);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WarningEvent event) {
        // The sticky event is removed before it is handled, so the warning is shown once and not
        // sent again to later subscribers.
        EventBus.getDefault().removeStickyEvent(event);
        SecurityManager.instance().showErrorMessage(this, event.eventId);

    }

    @Override
    protected void onStop() {
        super.onStop();
        SecurityManager.instance().onStop(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWxRender != null)
            mWxRender.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(mWxRender);
        // Cancels a pending network retry so it cannot bind a page after the activity is
        // destroyed.
        if (handler != null && checkNetRunnable != null) {
            handler.removeCallbacks(checkNetRunnable);
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        onSuccess(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        onRenderError(errCode, msg);
    }

    public void onSuccess(View view) {

    }

    public void onRenderError(String errCode, String msg) {

    }

    protected void bindWeex(Map<String, String> params) {
        // Without a URL no WXRender is created, so nothing is rendered.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Passing this satisfies the IWXRenderListener cast in WXRender, because this class
        // implements it.
        mWxRender = new WXRender(this, params);
        getLifecycle().addObserver(mWxRender);
    }

    /**
     * Intent extras override the same keys from getRenderParams, and each extra found is also kept
     * in mUrl, mParams or mIsPresent.
     */
    private void initParams() {
        Map<String, String> params = getRenderParams();
        if (params == null) {
            params = new HashMap<>();
        }
        Intent inIntent = getIntent();
        if (inIntent != null) {
            if (inIntent.hasExtra("is_present")) {

                mIsPresent = inIntent.getBooleanExtra("is_present", false);
            }
            if (inIntent.hasExtra("param")) {

                mParams = inIntent.getStringExtra("param");
                params.put("param", mParams);
            }
            if (inIntent.hasExtra("url")) {
                mUrl = inIntent.getStringExtra("url");
                params.put("url", mUrl);
            }
        }
        // Kept in a field because the permission callback and the version request use the map
        // later.
        finalParams = params;
    }


    /**
     * 检查weex升级
     */
    protected void checkAppWeexUpdate(IWxUpdateCallback iWxUpdateCallback) {

        PermissionsManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}, new PermissionsManager.onPermissionListener() {

            @Override
            public void onSuccess() {
                // Example: with WeexServer S and a stored version 1.2, mUrl becomes S plus
                // "/1.2/business/entry.js?fullscreen=true".
                if ((!TextUtils.isEmpty(mUrl) && mUrl.contains("business/entry.js?fullscreen=true"))
                        || isAppWeexUpdate) {
                    // Falls back to defaultWeexVersion until a version from the server has been
                    // stored.
                    String weexVersion = LklPreferences.getInstance().getString(WEEX_VERSION, WXApplication.mInstance.defaultWeexVersion);
                    if (!WXApplication.mInstance.isNative) {
                        // finalParams still holds the intent URL here; getWeexVersion writes mUrl
                        // into the map before binding.
                        mUrl = WXApplication.mInstance.WeexServer + "/" + weexVersion + "/business/entry.js?fullscreen=true";
                        requestNet(finalParams, iWxUpdateCallback);
                    } else {
                        // In native mode the intent URL is bound unchanged and success is reported
                        // without asking the server.
                        bindWeex(finalParams);
                        if (iWxUpdateCallback != null) {
                            iWxUpdateCallback.onUpdateResult(true);
                        }
                    }

                } else {
                    // Pages outside the check are bound directly, and the callback is not called
                    // on this path.
                    bindWeex(finalParams);
                }

            }

            @Override
            public void onFailed() {
                // If permission is denied, failure is reported and the activity closes.
                if (iWxUpdateCallback != null) {
                    iWxUpdateCallback.onUpdateResult(false);
                }
                finish();
            }
        });
    }

    Map<String, String> finalParams = null;

    private void checkInternet(Map<String, String> params, IWxUpdateCallback iWxUpdateCallback) {
        // Posted to the UI thread, where the Handler is created, so its Looper is the main one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handler != null && checkNetRunnable != null) {
                    handler.postDelayed(checkNetRunnable, 1000L);
                } else {
                    handler = new Handler();
                    // The runnable is built only once, so every retry reuses the params and
                    // callback from the first failure; each further failure schedules another
                    // attempt one second later.
                    checkNetRunnable = new Runnable() {
                        @Override
                        public void run() {
                            getWeexVersion(params, iWxUpdateCallback);
                        }
                    };
                    handler.postDelayed(checkNetRunnable, 1000L);
                }

            }
        });
    }


    /**
     * 检测新版本
     */
    protected void requestNet(Map<String, String> params, IWxUpdateCallback iWxUpdateCallback) {
        // The Weex version request and the delayed app version check both start at once; the
        // second does not wait for the first.
        getWeexVersion(params, iWxUpdateCallback);
        checkAppVersion();

    }

    /**
     * 延时2秒检查App版本
     */
    private void checkAppVersion() {
        // new Handler() uses the calling thread's Looper, and the check runs 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpgradeController controller = new AppUpgradeController();
                controller.check(false);
            }
        }, 2000);
    }

    private void getWeexVersion(Map<String, String> params, IWxUpdateCallback iWxUpdateCallback) {

        Request request = new Request();
        request.method = "POST";
        // The path is appended with no separator, so ServerAddress has to end in one.
        request.url = WXApplication.mInstance.ServerAddress + "appcheck/v1/version/checkWeexUpdate";
        request.isEncrypt = true;
        HttpUtil.getInstance().fetch(request, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                Map<String, Object> dataMap = (Map<String, Object>) response.data;
                try {
                    // Concatenating with "" turns a missing value into the text "null", which the
                    // next line treats like an empty version.
                    String version = "" + ((Map<String, Object>) dataMap.get("data")).get("weexVersion");
                    // Without a version from the server, the page is bound with the current mUrl.
                    if ("null".equals(version) || version.isEmpty()) {
                        params.put("url", mUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindWeex(params);
                            }
                        });
                    } else {
                        // Stored so the next check starts from this version instead of
                        // defaultWeexVersion.
                        LklPreferences.getInstance().putString(WEEX_VERSION, version);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Native mode keeps the existing URL and only the stored version
                                // changes.
                                if (!WXApplication.mInstance.isNative) {
                                    mUrl = WXApplication.mInstance.WeexServer + "/" + version + "/business/entry.js?fullscreen=true";
                                }
                                params.put("url", mUrl);
                                bindWeex(params);
                            }
                        });

                    }
                } catch (Exception e) {
                    // A response that cannot be parsed is printed and no page is bound, yet the
                    // code below still reports true.
                    e.printStackTrace();

                }
                // Binding was only posted to the UI thread, so this callback can run before the
                // page is bound.
                if (iWxUpdateCallback != null) {
                    iWxUpdateCallback.onUpdateResult(true);
                }

            }

            @Override
            public void onFail(Response response) {
                // Any failed request leads to a retry one second later.
                checkInternet(params, iWxUpdateCallback);
            }
        });
    }


    public String getUrl() {
        return mUrl;
    }

    public boolean isPresent() {
        return mIsPresent;
    }


    public void setParams(String params) {
        mParams = params;
    }

    public String getParams_2() {
        return mParams;
    }


    /**
     * May return null, in which case an empty map is used; the entries become render options
     * except url and param, which WXRender takes out.
     */
    protected abstract Map<String, String> getRenderParams();
}
