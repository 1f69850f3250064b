/*
 * Forwards each non-null message to a HandleCallBack held only through a weak reference, so this
 * handler does not keep the callback alive; once the callback has been collected, incoming
 * messages are silently dropped.
 */
package com.fenvetix.shanghutong.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 类功能描述:BaseHandler类
 */
public class BaseHandler extends Handler {

    private WeakReference<HandleCallBack> mRes;

    public BaseHandler(HandleCallBack iRes) {
        if (mRes == null) {
            mRes = new WeakReference<HandleCallBack>(iRes);
        }
    }

    /**
     * 类功能描述:HandleCallBack接口
     */
    public interface HandleCallBack {
        abstract void handleMessage(Message msg);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mRes != null && msg != null) {
            HandleCallBack iRes = mRes.get();
            if (iRes != null) {
                iRes.handleMessage(msg);
            }
        }
    }
}
