package com.fenvetix.appcomponent.lakalaweex.activity;

/**
 * Weex 页面基类：页面参数、渲染和页面栈都由 CommonBasicActivity 处理
 */
public abstract class WxBaseActivity extends CommonBasicActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The page's modules continue in their own onRequestPermissionsResult.
        if (mWxRender != null) mWxRender.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
