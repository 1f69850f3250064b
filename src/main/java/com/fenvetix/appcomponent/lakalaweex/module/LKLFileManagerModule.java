/*
 * Lets Weex scripts clear the image file cache and delete one file. Both jobs run on new
 * background threads so the caller is not blocked. The values returned and sent to the callback do
 * not depend on how the deletion turns out.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.util.FileUtils;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class LKLFileManagerModule extends WXModule {

    @JSMethod
    public boolean cleanFileCachePolicy(String params) {
            // params is not read. The method returns true straight away, before the cache has been
            // cleared.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteImageFileCache();
                }
            }).start();

        return true;
    }

    @JSMethod
    public boolean deleteFile(String params, JSCallback callback) {
        if (params != null && params.startsWith("resLocal://")) {
            params = params.replaceAll("resLocal://", "");
        }
        if (TextUtils.isEmpty(params)) {
            LogUtil.d("数据为空!");
            if (callback != null) callback.invoke(false);
            return false;
        }
        // A final copy is needed because the anonymous Runnable captures it.
        final String finalPath = params;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(finalPath);
                }
            }).start();
        } catch (Exception e) {
        }
        if (callback != null) callback.invoke(true);//由于删除文件起新线程无法预知线程状态，这里直接回调true
        return true;
    }
}
