/*
 * Forwards a script event to native code by handing data to the callback held by
 * NativeEventManager.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import com.fenvetix.appcomponent.lklpureweex.manager.NativeEventManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class NativeEventBusModule extends WXModule {

    @JSMethod
    public void  wxCallNativeFunc(String eventName, Map<String,Object> data) {
        // eventName is not used; a callback must already be registered on NativeEventManager
        // before script calls this.
        NativeEventManager.getInstance().callBack.onEventCallBack(data);
    }

}
