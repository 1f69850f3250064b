package com.fenvetix.appcomponent.lakalaweex.activity;

/**
 * Weex 页面基类：页面参数、渲染和页面栈都由 CommonBasicActivity 处理
 */
public abstract class WxBaseActivity extends CommonBasicActivity {
}
