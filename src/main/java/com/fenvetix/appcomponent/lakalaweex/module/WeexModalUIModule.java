/*
 * Overrides the Weex modal module so toasts reuse one centred Toast per module instance, and adds
 * calls that show and hide a loading dialog. toast reads message and duration from the JavaScript
 * object. showLoading and hideLoading delegate to the shared DialogFactory, and showLoading
 * attaches the dialog to the ActivityManager's top activity.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.util.DialogFactory;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.module.WXModalUIModule;
import com.taobao.weex.utils.WXLogUtils;

/**
 * @brief: 重写modal模块
 */

public class WeexModalUIModule extends WXModalUIModule {

    /**
     * Kept across calls so a new toast replaces the text of the previous one instead of stacking
     * another.
     */
    private Toast toast;

    /**
     * 弹框信息修改
     *
     * @param jsObj 1.超过3秒为长时间，3秒以内为短 2.重复使用弹框，避免弹框堆积
     */
    @Override
    @JSMethod(uiThread = true)
    public void toast(JSONObject jsObj) {
        if (mWXSDKInstance.getContext() == null) {
            return;
        }
        String message = "";
        // duration stays 0 when absent, which gives a short toast; a parse error keeps whatever
        // values were read before it.
        int duration = 0;
        if (jsObj != null) {
            try {
                message = jsObj.getString("message");
                if (jsObj.containsKey("duration")) {
                    duration = jsObj.getInteger("duration");
                }
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)) {
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }


        int len = Toast.LENGTH_SHORT;
        // Only values above 3 choose the long length: 4 gives LENGTH_LONG, 3 gives LENGTH_SHORT.
        if (duration > 3) {
            len = Toast.LENGTH_LONG;
        }
        if (toast == null) {
            // Created with empty text and then filled in, so both branches set duration and text
            // the same way.
            toast = Toast.makeText(mWXSDKInstance.getContext(), "", len);
            toast.setDuration(len);
            toast.setText(message);
        } else {
            toast.setDuration(len);
            toast.setText(message);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 展示加载框
     */
    @JSMethod(uiThread = true)
    public boolean showLoading(String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        // A null parse result leaves text null, and the dialog is still shown.
        String text = jsonObject != null ? jsonObject.getString("message") : null;
        Activity activity = ActivityManager.getInstance().getTopActivity();
        // Without a top activity no dialog is shown and false is returned.
        if (activity == null) {
            return false;
        }
        DialogFactory.getInstance().showProgressDialog(activity, text);
        return true;
    }

    /**
     * 隐藏加载框
     */
    @JSMethod(uiThread = true)
    public boolean hideLoading() {
        // Returns true whether or not a dialog was showing.
        DialogFactory.getInstance().dismissProgress();
        return true;
    }
}
