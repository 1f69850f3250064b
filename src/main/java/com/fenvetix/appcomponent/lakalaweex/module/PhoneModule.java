package com.fenvetix.appcomponent.lakalaweex.module;

import com.taobao.weex.common.WXModule;

/**
 * @brief: 电话模块
 */
public class PhoneModule extends WXModule {
}
