package com.fenvetix.appcomponent.lakalaweex.module;

import com.fenvetix.shanghutong.utils.WeexObserverManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Where a page leaves the callback for a native notice by name ("HomePage" for push messages,
 * "paySuccess" for a finished payment), and takes it back.
 */
public class NoticeModule extends WXModule {

    @JSMethod
    public void addNotice(String name, JSCallback callback) {
        WeexObserverManager.getInstance().addWeexCallBack(name, callback);
    }

    @JSMethod
    public void removeNotice(String name) {
        WeexObserverManager.getInstance().removeObserver(name);
    }
}
