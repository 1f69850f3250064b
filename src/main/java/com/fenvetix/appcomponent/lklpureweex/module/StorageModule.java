/*
 * Key-value storage for scripts, backed by SPUtils. Each method is declared with uiThread = false
 * and returns its value directly. setData and removeData always report true because they check no
 * outcome from SPUtils.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import com.fenvetix.appcomponent.lklpureweex.util.SPUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class StorageModule extends WXModule {
    /**
     * 存储数据
     *
     * @param key   key
     * @param value value
     */
    @JSMethod(uiThread = false)
    public boolean setData(String key, String value) {
        SPUtils.putString(key, value);
        return true;
    }

    /**
     * 获取数据
     *
     * @param key key
     */
    @JSMethod(uiThread = false)
    public String getData(String key) {
        return SPUtils.getString(key);
    }

    /**
     * 删除数据
     *
     * @param key key
     */
    @JSMethod(uiThread = false)
    public boolean removeData(String key) {
        SPUtils.remove(key);
        return true;
    }
}
