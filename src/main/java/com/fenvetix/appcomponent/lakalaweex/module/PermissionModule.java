/*
 * Weex module that forwards permission and notification requests from JavaScript to the shared
 * PermissionsManager and answers with a Boolean through the callback. It also has a call that
 * starts SecurityService. The Weex instance's context is cast to Activity, so these calls expect
 * to run inside an activity-hosted page.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import android.app.Activity;

import com.fenvetix.appcomponent.lakalaweex.security.SecurityService;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.appcomponent.permissionManager.PermissionsManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class PermissionModule extends WXModule {

    /**
     * 权限申请
     */
    @JSMethod(uiThread = false)
    public void requestPermission(String[] permissions, final JSCallback callback) {
        // Without a callback there is nowhere to report the outcome, so no request is made.
        if (callback == null) {
            return;
        }
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // onSuccess maps to true and onFailed to false; the callback fires whenever the manager
        // reports back.
        PermissionsManager.getInstance().requestPermissions(activity, permissions, new PermissionsManager.onPermissionListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailed() {
                callback.invoke(false);
            }
        });
    }

    /**
     * 请求开启通知权限
     */
    @JSMethod(uiThread = true)
    public void requestNotificationPermisson(final JSCallback callback){
        if (callback == null){
            return;
        }
        Activity activity = (Activity) mWXSDKInstance.getContext();
        PermissionsManager.getInstance().requestNotificationPermisson(activity, new PermissionsManager.onPermissionListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailed() {
                callback.invoke(false);
            }
        });
    }

    /**
     * 启动安全检查
     */
    @JSMethod(uiThread = true)
    public void startSecureCheck(final JSCallback callback){
        try {
            // Any exception from starting the service is logged and swallowed, so JavaScript sees
            // no error.
            SecurityService.start();
        }catch (Exception e){
            LogUtil.d(e.getMessage());
        }
    }


}
