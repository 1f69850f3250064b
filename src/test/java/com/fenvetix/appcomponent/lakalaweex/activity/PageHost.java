package com.fenvetix.appcomponent.lakalaweex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.security.SecurityManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays a Weex page in tests (the app has started the engine): a page file rendered in a
 * WxPageActivity, and the page script's module calls by registered name.
 */
public class PageHost {

    private static final List<PageHost> OPENED = new ArrayList<>();

    public final ActivityController<? extends WxPageActivity> controller;
    public final WxPageActivity activity;

    private PageHost(ActivityController<? extends WxPageActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        OPENED.add(this);
    }

    public static PageHost open(String page) {
        Application app = RuntimeEnvironment.getApplication();
        closeEarlierPages();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent intent = new Intent(app, WxPageActivity.class).putExtra("url", pageFile(page));
        PageHost host = new PageHost(Robolectric.buildActivity(WxPageActivity.class, intent).setup());
        idle();
        return host;
    }

    /** A page another page opened (the intent it started, naming its page class). */
    public static PageHost start(Intent intent) {
        Class<? extends WxPageActivity> page;
        try {
            page = Class.forName(intent.getComponent().getClassName()).asSubclass(WxPageActivity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        PageHost host = new PageHost(Robolectric.buildActivity(page, intent).setup());
        idle();
        return host;
    }

    /** Pages an earlier test left (open or finished) stop listening, as a stopped page does. */
    private static void closeEarlierPages() {
        for (PageHost earlier : OPENED) {
            SecurityManager.instance().onStop(earlier.activity);
            ActivityManager.getInstance().removeActivity(earlier.activity);
            earlier.activity.finish();
        }
        OPENED.clear();
    }

    /** A page bundle as a local file; its text is what the engine renders. */
    public static String pageFile(String page) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), page);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("// " + page);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    public WXSDKInstance instance() {
        return activity.mWxRender.getWXSDKInstance();
    }

    /** The page script's call: module.method(args...); a JSCallback among args is a function. */
    public Object call(String module, String method, Object... args) {
        Object result = WXSDKEngine.callModuleMethod(instance(), module, method, new JSONArray(Arrays.asList(args)));
        idle();
        return result;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (replies come back in real time), at most 10 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** A page function: records what it is called with. */
    public static class Answer implements JSCallback {
        public final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            values.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            values.add(data);
        }

        public Object last() {
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }
}
