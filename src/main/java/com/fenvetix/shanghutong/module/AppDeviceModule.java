package com.fenvetix.shanghutong.module;

import com.fenvetix.appcomponent.lklpureweex.module.DeviceModule;

/**
 * "shtDeviceModule": the device information of DeviceModule.
 */
public class AppDeviceModule extends DeviceModule {
}
