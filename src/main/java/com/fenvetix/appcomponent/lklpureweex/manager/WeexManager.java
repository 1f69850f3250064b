/*
 * Sets up the Weex engine for the application. It adds two custom options, initializes the engine
 * with the image and URI adapters, and then registers the native modules that page scripts can
 * call. NativeEventManager.asyncRenderWxEventBus waits on WXSDKEngine.isInitialized, so it can be
 * started before this runs.
 */
package com.fenvetix.appcomponent.lklpureweex.manager;

import android.app.Application;

import com.fenvetix.appcomponent.lklpureweex.adapter.ImageAdapter;
import com.fenvetix.appcomponent.lklpureweex.adapter.UriAdapter;
import com.fenvetix.appcomponent.lklpureweex.module.DeviceModule;
import com.fenvetix.appcomponent.lklpureweex.module.HttpModule;
import com.fenvetix.appcomponent.lklpureweex.module.LocationModule;
import com.fenvetix.appcomponent.lklpureweex.module.NativeEventBusModule;
import com.fenvetix.appcomponent.lklpureweex.module.PagesContextModule;
import com.fenvetix.appcomponent.lklpureweex.module.PhotoModule;
import com.fenvetix.appcomponent.lklpureweex.module.PickerModule;
import com.fenvetix.appcomponent.lklpureweex.module.RealNaviModule;
import com.fenvetix.appcomponent.lklpureweex.module.StorageModule;
import com.fenvetix.appcomponent.lklpureweex.module.UploadImgModule;
import com.fenvetix.appcomponent.lklpureweex.module.WeexModalUIModule;
import com.fenvetix.appcomponent.lklpureweex.util.LogUtil;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WeexManager {

  public static void init(Application application) {

    WXSDKEngine.addCustomOptions(
      "appName",
      "AccountManager");
    WXSDKEngine.addCustomOptions(
      "appGroup",
      "WXApp");

    WXSDKEngine.initialize(application, new InitConfig
      .Builder()
      .setImgAdapter(ImageAdapter.getInstance())
      .setURIAdapter(new UriAdapter())
      .build());

    // All registrations share one try block, so a WXException from any one of them skips the ones
    // after it and is only logged. The first argument is the name a page script passes to
    // requireModule to reach that class.
    try {
      WXSDKEngine.registerModule("modal", WeexModalUIModule.class);
      WXSDKEngine.registerModule("NavigationModule", RealNaviModule.class);
      WXSDKEngine.registerModule("HttpModule", HttpModule.class);
      WXSDKEngine.registerModule("StorageModule", StorageModule.class);
      WXSDKEngine.registerModule("DeviceModule", DeviceModule.class);
      WXSDKEngine.registerModule("PhotoModule", PhotoModule.class);
      WXSDKEngine.registerModule("LocationModule", LocationModule.class);
      WXSDKEngine.registerModule("LKLPickView", PickerModule.class);
      WXSDKEngine.registerModule("UploadImgModule", UploadImgModule.class);
      WXSDKEngine.registerModule("PagesContextModule", PagesContextModule.class);
      WXSDKEngine.registerModule("NativeEventBusModule", NativeEventBusModule.class);
    } catch (WXException e) {
      LogUtil.e(e.getMessage());
    }
  }
}
