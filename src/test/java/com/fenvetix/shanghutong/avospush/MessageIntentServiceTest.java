/*
 * Drives the app's push entry points under Robolectric and checks where a payment notice ends up.
 * Setup registers a callback under "HomePage" through shtNoticeModule's addNotice. Each delivery
 * is followed by idling the main looper so that posted work runs. The test then inspects the
 * callback's values, the stored-notice count read through shtUserModule, and the next started
 * service. The count is read before delivery, so the checks compare growth rather than absolute
 * sizes.
 */
package com.fenvetix.shanghutong.avospush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.leancloud.push.PushService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.push.HmsMessageService;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * A payment notice pushed through LeanCloud (handed in as the SDK would, directly or from the
 * Huawei push kit) reaches the page's "HomePage" callback, the message store and the voice service;
 * one through Xiaomi reaches the first two.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageIntentServiceTest {

    /**
     * The title field is itself a JSON string, escaped once for Java and once inside the outer
     * JSON; it carries the id, voice alert and amount that the assertions read back.
     */
    private static final String NOTICE = "{\"action\":\"com.fenvetix.qcode.action\",\"alert\":\"收款8.00元\","
            + "\"title\":\"{\\\"id\\\":\\\"a1\\\",\\\"voiceAlert\\\":\\\"收款8.00元\\\",\\\"tradeAmount\\\":\\\"8.00\\\"}\"}";

    private Application app;
    private WXSDKInstance page;
    private final PageHost.Answer homePage = new PageHost.Answer();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        page = new WXSDKInstance(app);
        call("shtNoticeModule", "addNotice", "HomePage", homePage);
    }

    /**
     * Calls a module method by name as a page script would, with the arguments packed into a
     * JSONArray. It then idles the main looper so any callback posted there has run before the
     * result is returned.
     */
    private Object call(String module, String method, Object... args) {
        Object result = WXSDKEngine.callModuleMethod(page, module, method, new JSONArray(Arrays.asList(args)));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The number of stored notices, as a page reads them (none is null). */
    private int notices() {
        List<?> notices = (List<?>) call("shtUserModule", "getNoticeMessageList");
        return notices == null ? 0 : notices.size();
    }

    /**
     * Takes the oldest callback value with remove(0), so consecutive calls each check the next
     * delivery. The parameter is the count before that delivery, so the store must have grown by
     * exactly one, and the next started service must carry the alert as voiceAlert.
     */
    private void assertReached(int stored) {
        JSONObject message = JSON.parseObject((String) homePage.values.remove(0));
        assertEquals("a1", message.getString("id"));
        assertEquals("收款8.00元", message.getString("alert"));
        assertEquals(stored + 1, notices());
        assertEquals("收款8.00元", shadowOf(app).getNextStartedService().getStringExtra("voiceAlert"));
    }

    @Test
    public void aNoticeFromLeanCloudOrTheHuaweiPushKitReachesThePageTheStoreAndTheVoice() {
        int stored = notices();
        PushService.deliver("public", NOTICE);
        shadowOf(Looper.getMainLooper()).idle();
        assertReached(stored);

        Robolectric.buildService(MyHuaweiReceiver.class, new Intent(HmsMessageService.ACTION_MESSAGING_EVENT)
                .putExtra(HmsMessageService.EXTRA_MESSAGE_BODY, NOTICE)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After a second delivery of the same notice the store holds stored + 2, so a notice with
        // the same id is stored again rather than merged.
        assertReached(stored + 1);
    }

    @Test
    public void aXiaomiNoticeReachesThePageAndTheStoreWithoutVoice() {
        int stored = notices();
        app.sendBroadcast(new Intent("com.avos.avoscloud.mi_notification_arrived_action")
                .setPackage(app.getPackageName()).putExtra("com.avos.avoscloud.Data", "{\"alert\":\"no title\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A payload with no title field brings no notice to the page callback.
        assertTrue(homePage.values.isEmpty());

        app.sendBroadcast(new Intent("com.avos.avoscloud.mi_notification_arrived_action")
                .setPackage(app.getPackageName()).putExtra("com.avos.avoscloud.Data", NOTICE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("a1", JSON.parseObject((String) homePage.values.remove(0)).getString("id"));
        assertEquals(stored + 1, notices());
        // This path starts no voice service, so there is no next started service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
