/*
 * Checks that an arrived push notification handed to PushMessageReceiver becomes an arrival
 * broadcast scoped to this package, carrying the content unchanged. Also checks that empty content
 * sends no broadcast.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Xiaomi push notification arriving (handed in by the host as the push service would) goes on to
 * LeanCloud's arrival broadcast, which MiPushMessageReceiver reads.
 */
@RunWith(RobolectricTestRunner.class)
public class LKLAVMiPushMessageReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialization runs as in the app; both URL arguments are null in this test.
        DCManager.init(app, "shtAppId", "shtAppKey", null, "store", "", null);
    }

    /**
     * Returns the last recorded broadcast with the arrival action, or null when none was sent.
     */
    private Intent arrivedBroadcast() {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.avos.avoscloud.mi_notification_arrived_action".equals(intent.getAction())) found = intent;
        }
        return found;
    }

    @Test
    public void arrivedContentGoesOnToLeanCloud() {
        // The title field is itself an escaped JSON string; the broadcast must carry the whole
        // text unchanged.
        String content = "{\"title\":\"{\\\"voiceAlert\\\":\\\"收款1.00元\\\",\\\"tradeAmount\\\":\\\"1.00\\\"}\",\"alert\":\"收款1.00元\"}";
        PushMessageReceiver.deliverNotificationArrived(app, content);
        // Idling runs posted work, so any broadcast is recorded before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Intent arrived = arrivedBroadcast();
        assertEquals(content, arrived.getStringExtra("com.avos.avoscloud.Data"));
        // The broadcast must be addressed to this app's own package.
        assertEquals(app.getPackageName(), arrived.getPackage());
    }

    @Test
    public void emptyContentIsDropped() {
        PushMessageReceiver.deliverNotificationArrived(app, "");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(arrivedBroadcast());
    }
}
