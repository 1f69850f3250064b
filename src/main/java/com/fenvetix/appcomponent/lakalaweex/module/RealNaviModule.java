/*
 * Concrete navigation module whose pushed pages render in WxPageActivity.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import com.fenvetix.appcomponent.lakalaweex.activity.WxBaseActivity;
import com.fenvetix.appcomponent.lakalaweex.activity.WxPageActivity;

/**
 * @brief: 真实导航模块
 */

public class RealNaviModule extends NavigationModule {
    @Override
    protected Class<? extends WxBaseActivity> getRenderClass() {
        return WxPageActivity.class;
    }
}
