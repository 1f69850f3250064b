/*
 * Weex-facing navigation commands that turn JavaScript calls into Android activity starts and
 * back-stack changes. push builds an Intent for the render activity that the subclass supplies,
 * carrying the page URL, the raw params string and a modal flag; present reuses push with that
 * flag raised. The closing calls (pop, goBack, popToTop, cleanPage, dismiss) delegate to the
 * shared ActivityManager singleton, and pop and param pass data between pages through the top
 * activity. Callbacks receive a Boolean result through sendResult, and a null callback is skipped.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.activity.WxBaseActivity;
import com.fenvetix.appcomponent.lakalaweex.launcher.BusinessLauncher;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.nativeh5.CommonWebActivity;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * @brief: 导航模块基类
 */

public abstract class NavigationModule extends WXModule {

    /**
     * True only for the span of a present call, so push writes "is_present" as true into the
     * Intent; it is reset afterwards so plain push calls send false.
     */
    private boolean mIsPresent = false;

    /**
     * push 打开新页面
     */
    @JSMethod
    public void push(String url, String params, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (!TextUtils.isEmpty(url)) {
            // URLs containing this path open in the shared web container with a fixed title
            // instead of the Weex render activity; params and the modal flag are not forwarded on
            // this branch.
            if (url.contains("menuNavigate/selectNavigate")) {
                Intent intent = new Intent(context, CommonWebActivity.class)
                        .putExtra("url", url)
                        .putExtra("title", "在线客服");
                context.startActivity(intent);
                sendResult(callback);
            } else {
                // The concrete activity class comes from getRenderClass, so each subclass decides
                // which WxBaseActivity renders the page.
                Intent intent = new Intent(context, getRenderClass());
                intent.putExtra("url", url);
                intent.putExtra("param", params);
                intent.putExtra("is_present", mIsPresent);
                context.startActivity(intent);
                sendResult(callback);
            }
        } else {
            // An empty or null url opens nothing and reports false.
            sendResult(callback, false);
        }
    }

    /**
     * pop 关闭页面
     */
    @JSMethod
    public void pop(String params, JSCallback callback) {
        // params go to whichever activity the manager reports as top after the finish call, not to
        // the page being closed.
        ActivityManager.getInstance().finishTopActivity();
        if (ActivityManager.getInstance().getTopActivity() != null) {
            ActivityManager.getInstance().getTopActivity().setParams(params);
        }
        sendResult(callback);
    }

    /**
     * 返回到指定页面
     */
    @JSMethod
    public void goBack(String targetUrl, final JSCallback callback) {
        ActivityManager.getInstance().goBack(targetUrl);
        sendResult(callback);
    }

    /**
     * 回到跟页面
     */
    @JSMethod
    public void popToTop() {
        ActivityManager.getInstance().popToTop();
    }


    /**
     * 关闭指定页面
     */
    @JSMethod
    public void cleanPage(String[] closePageName) {
        ActivityManager.getInstance().cleanPage(closePageName);
    }

    /**
     * present 打开一个新页面
     */
    @JSMethod
    public void present(String url, String params, JSCallback callback) {
        // The flag is raised only around the synchronous push call, which reads it while building
        // the Intent, then lowered so later push calls are not marked modal.
        mIsPresent = true;
        push(url, params, callback);
        mIsPresent = false;
    }

    /**
     * dismiss 关闭一个模态页面
     */
    @JSMethod
    public void dismiss() {
        mIsPresent = false;
        ActivityManager.getInstance().dismissActivity();

    }

    /**
     * 获取跨页面传递的参数
     */
    @JSMethod
    public void param(JSCallback callback) {
        if (callback != null) {
            // Hands the top page's stored params to JavaScript as the callback argument.
            callback.invoke(ActivityManager.getInstance().getTopActivity().getParams_2());
        }
    }


    /**
     * 打开原生页面
     */
    @JSMethod
    public void pushNativePageWith(String pageUrl, String param, boolean isPop, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        // Only URLs ending in "?native" name a native page; for "app/pages/order?native" the part
        // after the last slash is "order?native", and splitting on "?native" gives the key
        // "order".
        if (!TextUtils.isEmpty(pageUrl) && pageUrl.endsWith("?native")) {
            pageUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
            String childPage = pageUrl.split("\\?native")[0];
            // BusinessLauncher maps the key to an Intent; a null result starts nothing but still
            // goes on to the pop step and reports success.
            Intent intent = BusinessLauncher.getInstance().makeIntentByKey(context, childPage, param, new Intent());
            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                    sendResult(callback, false);
                    return;
                }
            }
            if (isPop) {
                // Which popToTop variant runs depends on whether the running application's package
                // name equals this value.
                if ("com.fenvetix.mobileaccount".equals(WXApplication.mInstance.getPackageName())) {
                    ActivityManager.getInstance().popToTop(true);
                } else {
                    ActivityManager.getInstance().popToTop();
                }
            }
            sendResult(callback);
        } else {
            sendResult(callback, false);
        }
    }


    /**
     * 获取WXBaseActivity子类
     */
    protected abstract Class<? extends WxBaseActivity> getRenderClass();

    /**
     * Shorthand for reporting success.
     */
    private void sendResult(JSCallback callback) {
        sendResult(callback, true);
    }

    private void sendResult(JSCallback callback, boolean isSuccess) {
        if (callback != null) {
            callback.invoke(isSuccess);
        }
    }
}
