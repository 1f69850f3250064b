/*
 * Stand-in for the Weex engine's WebSocket module (com.taobao.weex.appfram.websocket.WebSocketModule):
 * registrable only; the project calls none of its methods.
 */
package com.taobao.weex.appfram.websocket;

import com.taobao.weex.common.WXModule;

public class WebSocketModule extends WXModule {
}
