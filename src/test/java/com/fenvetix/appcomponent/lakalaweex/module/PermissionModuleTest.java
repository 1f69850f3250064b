/*
 * Tests the permission module, whose requests run through PermissionsActivity. askCamera makes the
 * page request CAMERA, starts the intent this produced, and checks that the screen asked the
 * system for exactly that permission. The tests then feed the screen a grant, a denial followed by
 * a tap on the dialog's negative button, or an empty cancelled result, and check the boolean
 * answered to the page. The notification test instead follows a round trip through the settings
 * page, where the answer arrives only when the screen resumes.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.permissionManager.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionModuleTest {

    /**
     * One array serves both the requested-permission assertion and the fake results, so the names
     * always match.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private static PermissionsActivity askCamera(PageHost page, PageHost.Answer answer) {
        // Permissions go to the module as a JSON array of permission strings.
        page.call("shtPermissionModule", "requestPermission", JSONArray.parseArray("[\"android.permission.CAMERA\"]"), answer);
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, next).setup().get();
        assertArrayEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        return screen;
    }

    @Test
    public void requestPermissionAnswersGranted() {
        PageHost page = PageHost.open("permission.js");
        PageHost.Answer answer = new PageHost.Answer();
        PermissionsActivity screen = askCamera(page, answer);

        // Granting in the shadow application first means any permission check made after the
        // callback agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        screen.onRequestPermissionsResult(0, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(true, answer.last());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionAnswersFalse() {
        PageHost page = PageHost.open("permission.js");
        PageHost.Answer answer = new PageHost.Answer();
        PermissionsActivity screen = askCamera(page, answer);

        // A denial shows an androidx AlertDialog, and false is answered only after its negative
        // button is tapped.
        screen.onRequestPermissionsResult(0, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PageHost.idle();

        assertEquals(false, answer.last());
    }

    @Test
    public void aCancelledRequestAnswersFalse() {
        PageHost page = PageHost.open("permission.js");
        PageHost.Answer answer = new PageHost.Answer();
        PermissionsActivity screen = askCamera(page, answer);

        // Empty arrays model a request the system cancelled; the screen answers false and
        // finishes.
        screen.onRequestPermissionsResult(0, new String[0], new int[0]);

        assertEquals(false, answer.last());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationPermissionAnswersWhatTheSettingsPageLeft() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notifications are turned off before the page opens, so the module shows its prompt
        // dialog.
        shadowOf(notifications).setNotificationsEnabled(false);
        PageHost page = PageHost.open("permission.js");
        PageHost.Answer answer = new PageHost.Answer();
        page.call("shtPermissionModule", "requestNotificationPermisson", answer);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageHost.idle();
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        ActivityController<PermissionsActivity> screen = Robolectric.buildActivity(PermissionsActivity.class, next).create().start().resume();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(screen.get()).getNextStartedActivity().getAction());
        // No answer yet while the user is on the settings page.
        assertTrue(answer.values.isEmpty());

        // Leaving and re-entering the screen after notifications are enabled produces the answer
        // true, taken from the setting at that moment.
        screen.pause().stop();
        shadowOf(notifications).setNotificationsEnabled(true);
        screen.restart().start().resume();
        assertEquals(true, answer.last());
    }
}
