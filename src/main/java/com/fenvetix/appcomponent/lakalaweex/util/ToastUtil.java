/*
 * A single lazily created instance posts each message to the main looper.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts on the main thread, from whatever thread calls it.
 */
public class ToastUtil {

    private static ToastUtil instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void toast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the Application context, so the toast can still show after the calling
                // Activity is gone.
                Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
