/*
 * A Handler that passes each message to a Callback held only through a weak reference, so queued
 * messages do not keep the callback reachable. Once the callback has been collected, messages are
 * silently dropped.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {

    private WeakReference<Callback> mWeakReference;

    /**
     * With no looper argument, the Handler binds to the calling thread's Looper.
     */
    public WeakRefHandler(Callback callback) {
        mWeakReference = new WeakReference<>(callback);
    }

    public WeakRefHandler(Callback callback, Looper looper) {
        super(looper);
        mWeakReference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakReference != null && mWeakReference.get() != null) {
            Callback callback = mWeakReference.get();
            callback.handleMessage(msg);
        }
    }
}
