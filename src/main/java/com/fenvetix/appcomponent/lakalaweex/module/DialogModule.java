/*
 * Exposes loading, toast, alert and confirm calls to Weex scripts, each run on the UI thread.
 * showLoading and hideLoading return true whatever the input.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class DialogModule extends WXModule {

    @JSMethod(uiThread = true)
    public boolean showLoading(String info) {
        return true;
    }

    @JSMethod(uiThread = true)
    public boolean hideLoading() {
        return true;
    }

    @JSMethod(uiThread = true)
    public void toast(String params) {

    }

    @JSMethod(uiThread = true)
    public void alert(String params, final JSCallback callback) {

    }

    @JSMethod(uiThread = true)
    public void confirm(String params, final JSCallback callback) {
    }
}
