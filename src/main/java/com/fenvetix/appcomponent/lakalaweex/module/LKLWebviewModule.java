/*
 * Opens web-page dialogs from DialogFactory over the top activity and relays what the page reports
 * back to the Weex script. Both methods read the page url from a JSON params object. They do
 * nothing if params do not parse to an object or no activity is on top. The dialog from the latest
 * call is stored in mDialog.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.util.DialogFactory;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class LKLWebviewModule extends WXModule {

    /**
     * Assigned on each call and not read in this class.
     */
    private Dialog mDialog;

    @JSMethod(uiThread = true)
    public void verify(String params, final JSCallback callback) {
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            String url = jsonObject.getString("url");
            Activity activity = ActivityManager.getInstance().getTopActivity();
            if (activity != null) {
                // A one-element array lets the anonymous listener reach the dialog that
                // showVerifyDialog returns only after the listener is created.
                final Dialog[] dialog = new Dialog[1];
                mDialog = dialog[0] = DialogFactory.getInstance().showVerifyDialog(activity, url, new DialogFactory.JsInterface() {

                    @Override
                    public void complete(String data) {
                        LogUtil.d("LKLWebviewModule >>>>>>>" + data);
                        try {
                            // {"success":true} closes the dialog and forwards the object.
                            // {"success":false}, or no success key, forwards it and leaves the
                            // dialog open.
                            JSONObject jsonObject = JSON.parseObject(data);
                            if (jsonObject.containsKey("success")) {
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    dialog[0].dismiss();
                                }
                            }
                            if (callback != null) {
                                // invokeAndKeepAlive keeps the callback usable, so each later
                                // report from the page reaches the script too.
                                callback.invokeAndKeepAlive(jsonObject);
                            }
                        } catch (Exception e) {
                            // When data does not parse, only the exact text "1" is forwarded, with
                            // a plain invoke, and the dialog closes. Any other text is dropped.
                            if ("1".equals(data)) {
                                if (callback != null) {
                                    callback.invoke(data);
                                }
                                dialog[0].dismiss();
                            }
                        }
                    }
                });
            }
        }
    }


    @JSMethod(uiThread = true)
    public void showslideDialog(String params, final JSCallback callback) {
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            String url = jsonObject.getString("url");
            Activity activity = ActivityManager.getInstance().getTopActivity();
            if (activity != null) {
                final Dialog[] dialog = new Dialog[1];
                mDialog = dialog[0] = DialogFactory.getInstance().showslideDialog(activity, url, new DialogFactory.JsInterface() {

                    @Override
                    public void complete(String data) {
                        // The slide dialog closes on any report, and the raw string is then
                        // forwarded.
                        dialog[0].dismiss();
                        if (callback != null) {
                            callback.invokeAndKeepAlive(data);
                        }
                    }
                });
            }
        }
    }
}
