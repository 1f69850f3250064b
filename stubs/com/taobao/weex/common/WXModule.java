/*
 * Stand-in for the Weex engine's module base (com.taobao.weex.common.WXModule). The engine sets
 * mWXSDKInstance and forwards the instance's activity results to its modules.
 */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
