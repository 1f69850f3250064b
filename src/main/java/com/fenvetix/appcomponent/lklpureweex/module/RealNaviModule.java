/*
 * Concrete navigation module whose pushed and presented pages are rendered by WxPageActivity.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import com.fenvetix.appcomponent.lklpureweex.activity.WxBaseActivity;
import com.fenvetix.appcomponent.lklpureweex.activity.WxPageActivity;

public class RealNaviModule extends NavigationModule {
    @Override
    protected Class<? extends WxBaseActivity> getRenderClass() {
        return WxPageActivity.class;
    }
}
