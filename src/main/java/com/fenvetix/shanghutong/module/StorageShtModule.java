/*
 * Routes the inherited Weex storage calls to the DataManagerImpl key-value store obtained for the
 * instance's context. UserModule.clear and getHeader reach the same store through
 * DataManagerImpl.getInstance. Every method runs off the UI thread and returns its result
 * directly.
 */
package com.fenvetix.shanghutong.module;

import android.util.Log;

import com.fenvetix.appcomponent.lklpureweex.module.StorageModule;
import com.fenvetix.shanghutong.db.impl.DataManagerImpl;
import com.taobao.weex.annotation.JSMethod;

public class StorageShtModule extends StorageModule {

    @JSMethod(uiThread = false)
    @Override
    public String getData(String key) {
        return  DataManagerImpl.getInstance(mWXSDKInstance.getContext()).queryData(key);
    }

    @JSMethod(uiThread = false)
    @Override
    public boolean setData(String key, String value) {
        // Only the key is logged, never the value.
        Log.d("storage", "setData  key:"+key);
        return  DataManagerImpl.getInstance(mWXSDKInstance.getContext()).insertOrUpdate(key,value);
    }

    @JSMethod(uiThread = false)
    @Override
    public boolean removeData(String key) {
        return DataManagerImpl.getInstance(mWXSDKInstance.getContext()).deleteData(key);
    }

    @JSMethod(uiThread = false)
    public void clear() {
        DataManagerImpl.getInstance(mWXSDKInstance.getContext()).clearAllData();
    }
}
