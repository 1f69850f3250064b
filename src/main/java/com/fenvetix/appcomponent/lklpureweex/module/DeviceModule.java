/*
 * Exposes device and app facts to Weex script as synchronous calls. Each method returns a string
 * directly. Values come from DeviceUtil or AppUtil using the application held by WXEnvironment, or
 * from Build and constants, and nothing is cached between calls.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import android.os.Build;

import com.fenvetix.appcomponent.lklpureweex.util.AppUtil;
import com.fenvetix.appcomponent.lklpureweex.util.DeviceUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.UUID;

public class DeviceModule extends WXModule {

    /**
     * uiThread=false makes Weex run the call on its JS thread, which lets the return value go
     * straight back to script.
     */
    @JSMethod(uiThread=false)
    public String getDeviceId(){
        return DeviceUtil.getDeviceId(WXEnvironment.getApplication());
    }

    @JSMethod(uiThread=false)
    public String getIMEI(){
        return DeviceUtil.getIMEI(WXEnvironment.getApplication());
    }

    @JSMethod(uiThread=false)
    public String getIMSI(){
        return DeviceUtil.getIMSI(WXEnvironment.getApplication());
    }

    @JSMethod(uiThread=false)
    public String getTelOP(){
        return DeviceUtil.getPhoneISP(WXEnvironment.getApplication());
    }

    @JSMethod(uiThread=false)
    public String getDeviceModel(){
        return DeviceUtil.getPhoneModel();
    }

    @JSMethod(uiThread=false)
    public String getDeviceManufacturer(){
        return DeviceUtil.getPhoneManufacturer();
    }

    @JSMethod(uiThread=false)
    public String getDeviceName(){
        // Build.DEVICE is the device's industrial design name, not the name a user gives the
        // phone.
        return Build.DEVICE;
    }

    @JSMethod(uiThread=false)
    public String getClientPlantform(){
        // Constant; the device is not inspected.
        return "Android";
    }

    @JSMethod(uiThread=false)
    public String getClientSeries(){
        // Not a stable id: each call builds a new random UUID and strips its four dashes, leaving
        // 32 hex characters, so repeated calls give different values.
        return UUID.randomUUID().toString().replace("-","");
    }

    @JSMethod(uiThread=false)
    public String getClientVer(){
        // Version code as a string from AppUtil's shared instance, built from the current
        // application.
        return AppUtil.getInstance(WXEnvironment.getApplication()).getAppVersionCode();
    }

    @JSMethod(uiThread=false)
    public String getAppChannel(){
        return AppUtil.getInstance(WXEnvironment.getApplication()).getAppChannel();
    }

}
