package com.fenvetix.appcomponent.lklpureweex.util;

/**
 * Same toasts as the lakalaweex ToastUtil: short, on the main thread.
 */
public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void toast(String msg) {
        com.fenvetix.appcomponent.lakalaweex.util.ToastUtil.getInstance().toast(msg);
    }
}
