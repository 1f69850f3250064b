/*
 * Stand-in for the Weex engine's script callback (com.taobao.weex.bridge.JSCallback). A host
 * passes its own implementation as a function argument to WXSDKEngine.callModuleMethod; the
 * module gets it bound to the instance: invoke answers once, invokeAndKeepAlive many times.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
