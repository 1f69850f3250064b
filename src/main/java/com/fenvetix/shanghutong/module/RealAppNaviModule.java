/*
 * Reuses NavigationModule with WeexHomeActivity as the page-rendering activity, and adds a
 * synchronous call that returns the top activity's URL to JavaScript.
 */
package com.fenvetix.shanghutong.module;

import com.fenvetix.appcomponent.lakalaweex.activity.WxBaseActivity;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.module.NavigationModule;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.taobao.weex.annotation.JSMethod;

public class RealAppNaviModule extends NavigationModule {

    @Override
    protected Class<? extends WxBaseActivity> getRenderClass() {
        return WeexHomeActivity.class;
    }

    @JSMethod(uiThread = false)
    public String getTopActivity() {
        return ActivityManager.getInstance().getTopActivity().getUrl();
    }

}
