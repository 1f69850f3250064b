package com.fenvetix.appcomponent.retrofitManager.callback;

import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;

/**
 * Gets every reply that arrives, whatever its status; onFail gets -1 when no reply came.
 */
public abstract class ResponseCallBack<T extends HttpResponse> {

    public abstract void onSuccess(T response);

    public abstract void onFail(int code, String message, Throwable e);

    public void progress(float progress, long total) {
    }
}
