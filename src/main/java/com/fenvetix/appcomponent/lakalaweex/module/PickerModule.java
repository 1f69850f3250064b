package com.fenvetix.appcomponent.lakalaweex.module;

/**
 * @brief: 选择器模块, 单列与双列选择器见 LKLPickModule
 */
public class PickerModule extends LKLPickModule {
}
