package com.fenvetix.appcomponent.lklpureweex.module;

import com.fenvetix.appcomponent.lakalaweex.module.LKLPickModule;

/**
 * 选择器Module: 单列与双列选择器见 lakalaweex LKLPickModule
 */
public class PickerModule extends LKLPickModule {
}
