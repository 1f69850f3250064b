package com.fenvetix.shanghutong.module;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays a page script: calls the modules that the app (ClientApplication, through
 * WeexAppManager.init) registered, by their names.
 */
class Page {

    final WXSDKInstance instance;

    Page(Context context) {
        instance = new WXSDKInstance(context);
    }

    Object call(String module, String method, Object... args) {
        Object result = WXSDKEngine.callModuleMethod(instance, module, method, new JSONArray(Arrays.asList(args)));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** A page function: keeps what it is called with. */
    static class Answer implements JSCallback {
        private final CountDownLatch called = new CountDownLatch(1);
        volatile Object value;

        @Override
        public void invoke(Object data) {
            value = data;
            called.countDown();
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }

        /** Waits for an answer from another thread, running the main looper meanwhile. */
        Object await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!called.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return value;
        }
    }
}
