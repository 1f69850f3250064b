package com.fenvetix.shanghutong.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenvetix.shanghutong.avospush.VoiceService;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A payment notice pushed through TPNS (handed in as the SDK would) reaches the page that left its
 * "HomePage" callback with shtNoticeModule, the message store and the spoken notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerTest {

    private Application app;
    private WXSDKInstance page;
    private final PageHost.Answer homePage = new PageHost.Answer();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        page = new WXSDKInstance(app);
        call("shtStorageModule", "removeData", "NoticeSetting");
        call("shtNoticeModule", "addNotice", "HomePage", homePage);
    }

    private Object call(String module, String method, Object... args) {
        Object result = WXSDKEngine.callModuleMethod(page, module, method, new JSONArray(Arrays.asList(args)));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The stored notices, as a page reads them (none is null). */
    private List<?> notices() {
        List<?> notices = (List<?>) call("shtUserModule", "getNoticeMessageList");
        return notices == null ? Collections.emptyList() : notices;
    }

    private void push(long pushedAt) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(pushedAt));
        XGPushManager.deliverTextMessage(app, "收款通知", "{\"id\":\"m1\",\"voiceAlert\":\"收款12.50元\",\"tradeAmount\":\"12.50\","
                + "\"pushTime\":\"" + time + "\",\"expireTime\":\"60\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the voice service the push started, as the system would, once the speech engine is ready. */
    private List<String> spoken() {
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<VoiceService> service = Robolectric.buildService(VoiceService.class, started).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        service.destroy();
        return spoken;
    }

    @Test
    public void aDeliveredNoticeIsStoredHandedToTheHomePageAndSpokenOnce() {
        int stored = notices().size();
        push(System.currentTimeMillis());

        assertEquals("m1", JSON.parseObject((String) homePage.values.get(0)).getString("id"));
        assertEquals(stored + 1, notices().size());
        assertEquals("收款12.50元", JSON.parseObject((String) notices().get(stored)).getString("voiceAlert"));
        assertEquals(Collections.singletonList("收款12.50元"), spoken());
    }

    @Test
    public void anExpiredNoticeIsDropped() {
        int stored = notices().size();
        push(System.currentTimeMillis() - 61000);

        assertTrue(homePage.values.isEmpty());
        assertEquals(stored, notices().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aMessageThatIsNoNoticeSpeaksTheDefaultPhraseOnly() {
        int stored = notices().size();
        XGPushManager.deliverTextMessage(app, "收款通知", "not a notice", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(homePage.values.isEmpty());
        assertEquals(stored, notices().size());
        assertEquals(Collections.singletonList("星付收款成功"), spoken());
    }

    @Test
    public void withTheVoiceTurnedOffNothingIsSpoken() {
        call("shtStorageModule", "setData", "NoticeSetting", "{\"voiceStatus\":false}");
        push(System.currentTimeMillis());

        assertEquals(1, homePage.values.size());
        assertTrue(spoken().isEmpty());
    }
}
