package com.fenvetix.shanghutong.module;

import com.taobao.weex.common.WXModule;

/**
 * "shtAppToolModule": registered by WeexAppManager; the code gives it no methods.
 */
public class AppToolModule extends WXModule {
}
