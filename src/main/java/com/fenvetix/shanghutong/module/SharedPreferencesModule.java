package com.fenvetix.shanghutong.module;

import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.utils.SharedPreferencesUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class SharedPreferencesModule  extends WXModule {

    /**
     * 获取偏好设置
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 任意类型数据
     */
    @JSMethod(uiThread = false)
    public Object get(String key, Object defaultValue) {

        return SharedPreferencesUtils.opt(ClientApplication.getInstance(), key, defaultValue);
    }

    /**
     * 偏好设置数据
     *
     * @param key   键
     * @param value 值
     */
    @JSMethod
    public void set(String key, Object value) {
        SharedPreferencesUtils.put(ClientApplication.getInstance(), key, value);
    }
}
