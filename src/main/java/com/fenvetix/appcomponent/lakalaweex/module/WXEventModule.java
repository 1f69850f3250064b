package com.fenvetix.appcomponent.lakalaweex.module;

import com.taobao.weex.common.WXModule;

/**
 * @brief: 事件模块
 */
public class WXEventModule extends WXModule {
}
