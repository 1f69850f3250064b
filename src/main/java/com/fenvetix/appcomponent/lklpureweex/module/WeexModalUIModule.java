/*
 * Overrides the Weex modal module's showLoading. It reads an optional "message" text from the JS
 * param, asks ActivityManager for the top activity, and shows DialogFactory's progress dialog on
 * that activity.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lklpureweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.util.DialogFactory;
import com.taobao.weex.annotation.JSMethod;

/**
 * @brief: 重写modal模块; 加载框显示在SDK自己的页面栈顶
 */
public class WeexModalUIModule extends com.fenvetix.appcomponent.lakalaweex.module.WeexModalUIModule {

    /**
     * 展示加载框
     */
    @Override
    @JSMethod(uiThread = true)
    public boolean showLoading(String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        // A param that parses to null leaves the dialog text null.
        String text = jsonObject != null ? jsonObject.getString("message") : null;
        Activity activity = ActivityManager.getInstance().getTopActivity();
        // With no top activity nothing is shown, and JS gets false.
        if (activity == null) {
            return false;
        }
        DialogFactory.getInstance().showProgressDialog(activity, text);
        return true;
    }
}
