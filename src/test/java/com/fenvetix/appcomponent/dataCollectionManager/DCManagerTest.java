/*
 * Starts the app's data collection against a loopback HTTP server, which decodes each posted batch
 * and queues its events. It checks three ways events enter: a Weex module call, a tap on a Weex
 * view carrying autoupdatedata, and direct onEvent calls retried after a refused post. awaitEvent
 * is how each test reads what arrived.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.leancloud.AVInstallation;

import com.alibaba.fastjson.JSONArray;
import com.fenvetix.appcomponent.lakalaweex.module.DataCollectionModule;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data collection as the app starts it (DCManager.init), with the statistics server played by a
 * small HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DCManagerTest {

    private HttpServer server;
    /**
     * Filled by the server's handler thread and drained by awaitEvent on the test thread, hence a
     * blocking queue.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Number of coming posts to answer with 500. It is decremented on every post, so it goes
     * negative once posts run past it.
     */
    private final AtomicInteger refusals = new AtomicInteger();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1.1/stats/collect", exchange -> {
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Example: with refusals at 1, the first post sees 1 and is refused, leaving 0. The
            // next post sees 0 and is accepted, leaving -1.
            boolean refuse = refusals.getAndDecrement() > 0;
            try {
                if (!refuse) {
                    org.json.JSONArray events = new JSONObject(body).getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) received.add(events.getJSONObject(i));
                }
            } catch (Exception e) {
                // A body that is not JSON with an events array is also answered as refused.
                refuse = true;
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(refuse ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The last argument points collection at this server's port. The fifth is the channel the
        // first test expects on events.
        DCManager.init(app, "shtAppId", "shtAppKey", "http://127.0.0.1:1/api", "store",
                "", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls 100 ms at a time for up to 10 s. Events with other ids are taken off the queue and
     * dropped, not put back.
     */
    private JSONObject awaitEvent(String eventId) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            JSONObject event = received.poll(100, TimeUnit.MILLISECONDS);
            if (event != null && eventId.equals(event.optString("event"))) return event;
        }
        throw new AssertionError("not sent: " + eventId);
    }

    @Test
    public void pageEventIsRecordedAndSent() throws Exception {
        WXSDKEngine.registerModule("shtDataCollectionModule", DataCollectionModule.class);
        WXSDKInstance instance = new WXSDKInstance(app);
        JSONArray global = new JSONArray();
        // The global shop_no must show up on the event sent afterwards.
        global.add(Collections.singletonMap("shop_no", "822100"));
        WXSDKEngine.callModuleMethod(instance, "shtDataCollectionModule", "setGlobalAttributes", global);
        // onEvent's arguments go in as event id, label and description, as the assertions on label
        // and desc confirm.
        JSONArray args = new JSONArray();
        args.add("Home_Banner_Click");
        args.add("banner");
        args.add("首页");
        WXSDKEngine.callModuleMethod(instance, "shtDataCollectionModule", "onEvent", args);

        JSONObject event = awaitEvent("Home_Banner_Click");
        assertEquals("banner", event.getString("label"));
        assertEquals("首页", event.getString("desc"));
        assertEquals("822100", event.getString("shop_no"));
        assertEquals("store", event.getString("channel"));
        assertEquals(AVInstallation.getCurrentInstallation().getInstallationId(), event.getString("push_msg_id"));
        // seq must be exactly 20 digits; if the check fails, the value itself is the assertion
        // message.
        assertTrue(event.getString("seq"), event.getString("seq").matches("\\d{20}"));
    }

    @Test
    public void tapOnAWeexViewIsTrackedWithItsData() throws Exception {
        final DCMActivity activity = Robolectric.buildActivity(DCMActivity.class).setup().get();
        WXSDKEngine.registerComponent("div", WXVContainer.class);
        WXSDKInstance instance = new WXSDKInstance(activity);
        instance.registerRenderListener(new IWXRenderListener() {
            public void onViewCreated(WXSDKInstance instance, View view) {
                activity.setContentView(view);
            }
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }
            public void onException(WXSDKInstance instance, String errCode, String msg) {
            }
        });
        // Rendering is asynchronous; idling the main looper lets onViewCreated set the root view
        // as the activity's content.
        instance.render("business/index.js", "<div/>", null, null, WXRenderStrategy.APPEND_ASYNC);
        shadowOf(Looper.getMainLooper()).idle();
        // The autoupdatedata attribute holds the event JSON the tap must send, here event
        // Home_Pay_Click and pos 1.
        WXComponent button = WXSDKEngine.createComponent(instance, "div", "pay",
                Collections.<String, Object>singletonMap("autoupdatedata", "{\"event\":\"Home_Pay_Click\",\"pos\":\"1\"}"));
        View view = button.getHostView();
        view.setClickable(true);
        // Running all tasks lays the new view out; the width check guards against tapping a
        // zero-size view.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertTrue(view.getWidth() > 0);

        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));

        JSONObject event = awaitEvent("Home_Pay_Click");
        assertEquals("1", event.getString("pos"));
        assertNotNull(event.getString("seq"));
    }

    @Test
    public void eventsRefusedByTheServerAreSentWithTheNextOne() throws Exception {
        refusals.set(1);
        DCManager.onEvent("Mine_Open", null, null);
        DCManager.onEvent("Mine_Close", null, null);

        assertNotNull(awaitEvent("Mine_Open"));
        assertNotNull(awaitEvent("Mine_Close"));
        // Below zero means the handler saw at least two posts, so the refused batch was sent
        // again.
        assertTrue(refusals.get() < 0);
    }
}
