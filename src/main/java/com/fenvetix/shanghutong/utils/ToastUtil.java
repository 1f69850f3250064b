/*
 * Eager singleton that shows toasts through ToastUtils with AppContext.get(), so callers need no
 * Context of their own.
 */
package com.fenvetix.shanghutong.utils;

import com.fenvetix.appcomponent.lakalaweex.util.AppContext;

public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void toast(String msg) {
        ToastUtils.toast(AppContext.get(), msg);
    }
}
