/*
 * Stand-in for the Weex engine's environment (com.taobao.weex.WXEnvironment): the Application
 * given to WXSDKEngine.initialize.
 */
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {

    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
