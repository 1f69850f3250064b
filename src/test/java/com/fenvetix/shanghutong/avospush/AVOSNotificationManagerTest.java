/*
 * Checks that a push payload handed to the notification manager's GCM path posts a notification.
 * Its text must be the app's title-tip string followed by the alert, and its sound the payload's
 * resource path turned into an android.resource URI. Robolectric's shadow NotificationManager
 * keeps the posted notification so it can be read back.
 */
package com.fenvetix.shanghutong.avospush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message shown as a notification: its alert as the text, with the sound it names. */
@RunWith(RobolectricTestRunner.class)
public class AVOSNotificationManagerTest {

    @Test
    public void aPushedMessageIsNotifiedWithItsSound() {
        Context app = RuntimeEnvironment.getApplication();
        AVOSNotificationManager.getInstance().processGcmMessage(
                "{\"alert\":\"收款8.00元\",\"sound\":\"com.fenvetix.shanghutong/raw/pay\"}", new Intent(app, WeexHomeActivity.class));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first posted notification; this test posts exactly one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notice_title_tip) + "收款8.00元", shadowOf(notification).getContentText());
        assertEquals("android.resource://com.fenvetix.shanghutong/raw/pay", notification.sound.toString());
    }
}
