/*
 * Stand-in for the Weex engine's "modal" module (com.taobao.weex.ui.module.WXModalUIModule): toast,
 * alert, confirm and prompt as plain Android toasts and dialogs that answer their callbacks.
 */
package com.taobao.weex.ui.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXModalUIModule extends WXModule {

    @JSMethod(uiThread = true)
    public void toast(JSONObject jsObj) {
        String message = text(jsObj, "message", null);
        if (TextUtils.isEmpty(message)) return;
        Integer duration = jsObj.getInteger("duration");
        // Each call shows a new toast at the default position; Weex reuses one toast and centres
        // it on screen.
        Toast.makeText(mWXSDKInstance.getContext(), message,
                duration != null && duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @JSMethod(uiThread = true)
    public void alert(JSONObject jsObj, final JSCallback callback) {
        final String ok = text(jsObj, "okTitle", "OK");
        new AlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(text(jsObj, "message", ""))
                .setCancelable(false).setPositiveButton(ok, answer(callback, ok, null)).show();
    }

    @JSMethod(uiThread = true)
    public void confirm(JSONObject jsObj, final JSCallback callback) {
        String ok = text(jsObj, "okTitle", "OK");
        String cancel = text(jsObj, "cancelTitle", "Cancel");
        new AlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(text(jsObj, "message", ""))
                .setCancelable(false).setPositiveButton(ok, answer(callback, ok, null))
                .setNegativeButton(cancel, answer(callback, cancel, null)).show();
    }

    @JSMethod(uiThread = true)
    public void prompt(JSONObject jsObj, final JSCallback callback) {
        String ok = text(jsObj, "okTitle", "OK");
        String cancel = text(jsObj, "cancelTitle", "Cancel");
        EditText input = new EditText(mWXSDKInstance.getContext());
        input.setText(text(jsObj, "default", ""));
        new AlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(text(jsObj, "message", ""))
                .setView(input).setCancelable(false).setPositiveButton(ok, answer(callback, ok, input))
                .setNegativeButton(cancel, answer(callback, cancel, input)).show();
    }

    private static String text(JSONObject jsObj, String key, String def) {
        String value = jsObj == null ? null : jsObj.getString(key);
        return value == null ? def : value;
    }

    /** alert and confirm answer the button's title; prompt answers {result: title, data: text}. */
    private static DialogInterface.OnClickListener answer(final JSCallback callback, final String title, final EditText input) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback == null) return;
                if (input == null) {
                    callback.invoke(title);
                } else {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", title);
                    result.put("data", input.getText().toString());
                    callback.invoke(result);
                }
            }
        };
    }
}
