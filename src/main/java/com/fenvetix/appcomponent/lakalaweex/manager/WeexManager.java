/*
 * Sets up the Weex engine for the app. It adds two custom options, then registers native modules
 * and custom components under the names Weex pages use to reach them. All registrations run in
 * order inside one try, so a WXException from one skips every later registration while earlier
 * ones stay in place.
 */
package com.fenvetix.appcomponent.lakalaweex.manager;

import android.app.Application;

import com.fenvetix.appcomponent.lakalaweex.component.CusWXWeb;
import com.fenvetix.appcomponent.lakalaweex.component.CusWXWebViewModule;
import com.fenvetix.appcomponent.lakalaweex.component.InputMethodComponent;
import com.fenvetix.appcomponent.lakalaweex.component.WebViewComponent;
import com.fenvetix.appcomponent.lakalaweex.module.DataCollectionModule;
import com.fenvetix.appcomponent.lakalaweex.module.EncryptionModule;
import com.fenvetix.appcomponent.lakalaweex.module.LKLFileManagerModule;
import com.fenvetix.appcomponent.lakalaweex.module.LKLWebviewModule;
import com.fenvetix.appcomponent.lakalaweex.module.NoticeModule;
import com.fenvetix.appcomponent.lakalaweex.module.PermissionModule;
import com.fenvetix.appcomponent.lakalaweex.module.PhoneModule;
import com.fenvetix.appcomponent.lakalaweex.module.PhotoModule;
import com.fenvetix.appcomponent.lakalaweex.module.PickerModule;
import com.fenvetix.appcomponent.lakalaweex.module.WXEventModule;
import com.fenvetix.appcomponent.lakalaweex.module.WeexModalUIModule;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WeexManager {

    public static void init(Application application, String config){
        WXSDKEngine.addCustomOptions("appName", "AccountManager");
        WXSDKEngine.addCustomOptions("appGroup", "WXApp");
        try {
            // Module names are what pages pass to weex.requireModule, and the engine uses the
            // listed class to serve those calls.
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("modal", WeexModalUIModule.class);
            WXSDKEngine.registerModule("shtPhoneModule", PhoneModule.class);
            WXSDKEngine.registerModule("shtPhotoModule", PhotoModule.class);
            WXSDKEngine.registerModule("shtPermissionModule",PermissionModule.class);
            WXSDKEngine.registerModule("shtEncryptionModule",EncryptionModule.class);
            WXSDKEngine.registerModule("shtLKLPickView",PickerModule.class);
            WXSDKEngine.registerModule("shtNoticeModule",NoticeModule.class);
            WXSDKEngine.registerModule("shtLKLWebviewModule", LKLWebviewModule.class);
            WXSDKEngine.registerModule("shtDataCollectionModule", DataCollectionModule.class);

            // Component names are the tag names pages use in their templates.
            WXSDKEngine.registerComponent("LKLWxSecKeyBoard", InputMethodComponent.class);//根据组件类型注册组件，自定义组件
            WXSDKEngine.registerComponent("LKLWebView", WebViewComponent.class);//根据组件类型注册组件，自定义组件
            //覆写 web 组件
            WXSDKEngine.registerComponent("web", CusWXWeb.class);
            // One class serves both the web and lklweb tags.
            WXSDKEngine.registerComponent("lklweb", CusWXWeb.class);
            // The file manager module is registered after this one, so a failure here also skips
            // it.
            WXSDKEngine.registerModule("webview", CusWXWebViewModule.class);

            //文件管理模块
            WXSDKEngine.registerModule("LKLFileManagerModule", LKLFileManagerModule.class);

        } catch (WXException e) {
            // Only the message is logged. init returns normally, leaving in place whatever was
            // registered before the failure.
            LogUtil.e(e.getMessage());
        }
    }

}
