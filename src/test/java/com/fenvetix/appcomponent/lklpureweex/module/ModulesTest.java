/*
 * Calls the facade's Weex modules through WXSDKEngine.callModuleMethod by their registered names,
 * with arguments packed into a JSONArray as a page script would pass them. setUp starts the local
 * AppServer, points the out_sit environment at it, inits the facade and makes a WXSDKInstance for
 * the storage and HTTP calls. The navigation test builds WxPageActivity pages and gives each call
 * its own instance tied to the page it runs in. Asynchronous results come back through JSCallback
 * and are awaited while the main looper is idled.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.lklpureweex.FenvetixWeex;
import com.fenvetix.appcomponent.lklpureweex.activity.WxPageActivity;
import com.fenvetix.appcomponent.lklpureweex.model.Response;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.AppServer;

/**
 * The facade's own modules, called by their registered names as a page script calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    private AppServer server;
    private WXSDKInstance page;

    @Before
    public void setUp() throws IOException {
        server = AppServer.start();
        System.setProperty("lklpureweex.env.out_sit", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        FenvetixWeex.getInstance().init(app, FenvetixWeex.Environment.OUT_SIT, "SHOUDAN", false);
        page = new WXSDKInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps the arguments, in order, in a fastjson JSONArray, the argument list callModuleMethod
     * takes.
     */
    private static JSONArray args(Object... args) {
        return new JSONArray(Arrays.asList(args));
    }

    @Test
    public void storageModuleKeepsData() {
        // setData returns true once the value is stored, and getData reads it back under the same
        // key.
        assertEquals(true, WXSDKEngine.callModuleMethod(page, "StorageModule", "setData", args("merchantNo", "822100058120001")));
        assertEquals("822100058120001", WXSDKEngine.callModuleMethod(page, "StorageModule", "getData", args("merchantNo")));
        WXSDKEngine.callModuleMethod(page, "StorageModule", "removeData", args("merchantNo"));
        // A removed key reads back as an empty string, not null.
        assertEquals("", WXSDKEngine.callModuleMethod(page, "StorageModule", "getData", args("merchantNo")));
    }

    @Test
    public void httpModuleFetchesFromTheServer() throws InterruptedException {
        JSONObject request = new JSONObject();
        request.put("method", "post");
        // The url is relative, so it reaches the local server only through the out_sit base url
        // set in setUp.
        request.put("url", "api/qr/user/login");
        request.put("body", "{\"loginName\":\"13800000000\",\"password\":\"123456\"}");
        // The callback may run after fetch returns, so the response goes into a one-element array
        // and a latch signals it.
        final Response[] response = new Response[1];
        final CountDownLatch latch = new CountDownLatch(1);
        WXSDKEngine.callModuleMethod(page, "HttpModule", "fetch", args(request, new JSCallback() {
            @Override
            public void invoke(Object data) {
                response[0] = (Response) data;
                latch.countDown();
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
            }
        }));
        // Waits at most about ten seconds, 500 rounds of 20 ms, idling the main looper so posted
        // callbacks run.
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            latch.await(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, latch.getCount());

        assertTrue(response[0].ok);
        assertEquals(200, response[0].status);
        // The data arrives parsed as a fastjson JSONObject; retCode 000000 with a non-empty token
        // means the login succeeded.
        JSONObject data = (JSONObject) response[0].data;
        assertEquals("000000", data.getString("retCode"));
        assertTrue(data.getJSONObject("retData").getString("token").length() > 0);
    }

    /** A facade page pushes a page file; the page it opened. */
    private static WxPageActivity push(Activity from, String file, String param) {
        // A new WXSDKInstance on the from activity makes the push come from that page.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(from), "NavigationModule", "push",
                args(PageHost.pageFile(file), param, null));
        // The started intent is turned into a live WxPageActivity so later calls can run in it and
        // its finishing state can be read.
        return Robolectric.buildActivity(WxPageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void goBackKeepsThePageItReturnsToForItsParamAndPop() {
        Application app = RuntimeEnvironment.getApplication();
        // The stack becomes index.js, then list.js with param {"id":1}, then item.js and edit.js,
        // each pushed from the page below it.
        WxPageActivity first = Robolectric.buildActivity(WxPageActivity.class,
                new Intent(app, WxPageActivity.class).putExtra("url", PageHost.pageFile("index.js"))).setup().get();
        WxPageActivity list = push(first, "list.js", "{\"id\":1}");
        WxPageActivity edit = push(push(list, "item.js", ""), "edit.js", "");

        // goBack names list.js as the page to return to: edit finishes while list stays open.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(edit), "NavigationModule", "goBack", args("list.js", null));
        assertTrue(edit.isFinishing());
        assertFalse(list.isFinishing());
        PageHost.Answer answer = new PageHost.Answer();
        WXSDKEngine.callModuleMethod(new WXSDKInstance(list), "NavigationModule", "param", args(answer));
        // The param list.js was pushed with is still returned after the return to it.
        assertEquals("{\"id\":1}", answer.last());
        // pop from list finishes only list, leaving the index.js page open.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(list), "NavigationModule", "pop", args("", null));
        assertTrue(list.isFinishing());
        assertFalse(first.isFinishing());
    }
}
