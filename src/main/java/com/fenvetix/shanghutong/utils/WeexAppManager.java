/*
 * Sets up the Weex runtime for the app and exposes native features to Weex bundles under fixed
 * names. init first builds the engine config with the app's image and URI adapters and initializes
 * the engine. It then passes the same bundle directory to WeexManager. Only after that does it
 * register every module and component, so scripts can reach them by the names given here.
 */
package com.fenvetix.shanghutong.utils;

import android.app.Application;

import com.fenvetix.appcomponent.lakalaweex.manager.WeexManager;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.shanghutong.adapter.ShtImageAdapter;
import com.fenvetix.shanghutong.adapter.ShtUriAdapter;
import com.fenvetix.shanghutong.component.LKLDiscoverWebComponent;
import com.fenvetix.shanghutong.component.LKLShtWebComponent;
import com.fenvetix.shanghutong.module.AppDeviceModule;
import com.fenvetix.shanghutong.module.AppToolModule;
import com.fenvetix.shanghutong.module.FaceAuthModule;
import com.fenvetix.shanghutong.module.OCRLocalModule;
import com.fenvetix.shanghutong.module.RealAppNaviModule;
import com.fenvetix.shanghutong.module.SHTHttpModule;
import com.fenvetix.shanghutong.module.SHTUploadImgModule;
import com.fenvetix.shanghutong.module.SLocationModule;
import com.fenvetix.shanghutong.module.ScanModule;
import com.fenvetix.shanghutong.module.SharedPreferencesModule;
import com.fenvetix.shanghutong.module.StorageShtModule;
import com.fenvetix.shanghutong.module.UserModule;
import com.fenvetix.shanghutong.module.VideoModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.appfram.websocket.WebSocketModule;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.richtext.WXRichText;

public class WeexAppManager {

    /**
     * 初始化 Weex SDK 并注册自定义模块与组件
     *
     * @param application
     * @param basePath 本地资源目录
     */
    public static void init(Application application, String basePath) {
        try {
            // The trailing slash turns the base path into a directory prefix, e.g.
            // "/sdcard/bundles" becomes "/sdcard/bundles/". The image adapter and WeexManager
            // share this one string, so both resolve paths against the same root.
            String bundleUrl = basePath + "/";
            InitConfig config = new InitConfig.Builder()
                    .setImgAdapter(new ShtImageAdapter(bundleUrl))
                    .setURIAdapter(new ShtUriAdapter())
                    .build();
            WXSDKEngine.initialize(application, config);  //weex sdk 初始化
            WeexManager.init(application, bundleUrl);

            // The first string of each registration is the name a JS bundle uses to reach that
            // module or component, so renaming one breaks every bundle that uses the old name.
            // Registrations run in order, and any one that throws WXException jumps to the catch,
            // skipping every registration after it in this list.
            WXSDKEngine.registerModule("shtNavigationModule", RealAppNaviModule.class); // 注册Weex的Module，在JSbundle中调用时，用于获取导航对象Module
            WXSDKEngine.registerModule("shtDeviceModule", AppDeviceModule.class); // 注册Weex的Module，在JSbundle中调用时，用于获取设备信息
            WXSDKEngine.registerModule("shtScanModule", ScanModule.class);
            WXSDKEngine.registerModule("shtAppToolModule", AppToolModule.class);
            WXSDKEngine.registerModule("shtLocalOCRModule", OCRLocalModule.class);
            WXSDKEngine.registerModule("shtLocalliveTestingModule", FaceAuthModule.class);
            WXSDKEngine.registerModule("shtUserModule", UserModule.class); // 获取用户信息Module
            // WebSocketModule here and WXRichText below come from the Weex SDK itself and are
            // exposed under app-specific names.
            WXSDKEngine.registerModule("shtWebSocketModule", WebSocketModule.class); // WebSocket
            WXSDKEngine.registerModule("shtHttpModule", SHTHttpModule.class); //SHT http 模块
            WXSDKEngine.registerComponent("shtWXRichText", WXRichText.class); //WXRichText组件
            WXSDKEngine.registerModule("shtUploadImgModule", SHTUploadImgModule.class);    // 本地图片上传
            WXSDKEngine.registerModule("shtStorageModule", StorageShtModule.class);
            WXSDKEngine.registerComponent("shtDiscoverWeb", LKLDiscoverWebComponent.class);
            WXSDKEngine.registerComponent("shtWebComponent", LKLShtWebComponent.class);   //自定义 webview 组件
            WXSDKEngine.registerModule("shtSharePreferences", SharedPreferencesModule.class);    // SharedPreferences
            WXSDKEngine.registerModule("shtVideoModule", VideoModule.class);
            WXSDKEngine.registerModule("shtLocationModule", SLocationModule.class);
        } catch (WXException e) {
            // A failure is only logged and init returns normally, so the caller cannot tell that
            // some registrations were skipped.
            LogUtil.e(e.getMessage());
        }
    }
}
