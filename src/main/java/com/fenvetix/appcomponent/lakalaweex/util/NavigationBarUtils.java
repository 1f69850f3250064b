/*
 * Decides whether the device shows an on-screen navigation bar.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class NavigationBarUtils {

    /**
     * @return 是否有虚拟导航栏: 先看系统配置, 取不到时以没有实体菜单键和返回键为准
     */
    public static boolean hasNavigationBarCompat(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return context.getResources().getBoolean(id);
        }
        // When the framework flag is missing, a bar is assumed only if the device has neither a
        // hardware menu key nor a hardware back key.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
