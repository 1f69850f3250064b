/*
 * Registers an empty Weex module that exposes no JavaScript methods.
 */
package com.fenvetix.shanghutong.module;

import com.taobao.weex.common.WXModule;

public class ShareModule extends WXModule {
}
