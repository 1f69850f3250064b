/*
 * Exposes page navigation to Weex scripts. push and present start the activity class a subclass
 * picks through getRenderClass, passing the page address, the parameter string and a present flag
 * as intent extras. The other methods hand closing, rewinding and clearing of pages to the
 * ActivityManager singleton. The mIsPresent field is the state they share: present sets it only
 * around its own call to push, and dismiss resets it. A callback, when one is given, receives true
 * once the action has been issued.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lklpureweex.activity.WxBaseActivity;
import com.fenvetix.appcomponent.lklpureweex.manager.ActivityManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public abstract class NavigationModule extends WXModule {

    /**
     * Read by push when it builds the intent; it is true only while present is running.
     */
    private boolean mIsPresent = false;

    /**
     * Subclasses return the activity that renders every pushed or presented page; push uses it as
     * the intent target.
     */
    protected abstract Class<? extends WxBaseActivity> getRenderClass();

    private void sendResult(JSCallback callback) {
        if (callback != null)
            callback.invoke(true);
    }

    /**
     * push新页面
     *
     * @param title    页面地址
     * @param param    参数
     * @param callback 回调
     */
    @JSMethod
    public void push(String title, String param, JSCallback callback) {
        Context ctx = mWXSDKInstance.getContext();
        // A null or empty title starts nothing and leaves the callback uninvoked.
        if (!TextUtils.isEmpty(title)) {
            Intent intent = new Intent(ctx, getRenderClass());
            intent.putExtra("url", title);
            intent.putExtra("param", param);
            intent.putExtra("is_present", mIsPresent);
            // The callback's true means only that the start was requested, not that the page has
            // loaded.
            ctx.startActivity(intent);

            sendResult(callback);
        }
    }

    /**
     * 弹出新页面
     *
     * @param title    页面地址
     * @param param    参数
     * @param callback 回调
     */
    @JSMethod
    public void present(String title, String param, JSCallback callback) {
        // The order matters: push reads the flag synchronously, and resetting it afterwards keeps
        // later plain push calls non-present.
        mIsPresent = true;
        push(title, param, callback);
        mIsPresent = false;
    }

    /**
     * 页面退出
     */
    @JSMethod
    public void dismiss() {
        mIsPresent = false;
        ActivityManager.getInstance().dismissActivity();
    }

    /**
     * 退回到指定页面
     *
     * @param callback 回调
     */
    @JSMethod
    public void goBack(String title, JSCallback callback) {
        ActivityManager.getInstance().goBack(title);

        sendResult(callback);
    }

    /**
     * 关闭当前页面，并把参数传给上一页面
     *
     * @param param    参数
     * @param callback 回调
     */
    @JSMethod
    public void pop(String param, JSCallback callback) {
        // The top page must be finished first so that getTopActivity then returns the previous
        // page, which receives param through setParams.
        ActivityManager.getInstance().finishTopActivity();
        if (ActivityManager.getInstance().getTopActivity() != null)
            ActivityManager.getInstance().getTopActivity().setParams(param);

        sendResult(callback);
    }

    @JSMethod
    public void popToTop() {
        ActivityManager.getInstance().popToTop();
    }

    /**
     * 关闭所有页面
     */
    @JSMethod
    public void endProcess() {
        ActivityManager.getInstance().removeAllActivity();
    }

    @JSMethod
    public void param(final JSCallback callback) {
        // Answers with the getParams_2 value of the page currently on top.
        if (callback != null)
            callback.invoke(ActivityManager.getInstance().getTopActivity().getParams_2());
    }

    @JSMethod
    public void cleanPage(String[] params) {
        ActivityManager.getInstance().cleanPage(params);
    }
}
