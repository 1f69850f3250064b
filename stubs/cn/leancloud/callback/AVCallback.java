// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud.callback;

import cn.leancloud.AVException;

public abstract class AVCallback<T> {

    public void internalDone(T t, AVException e) {
        internalDone0(t, e);
    }

    protected abstract void internalDone0(T t, AVException e);
}
