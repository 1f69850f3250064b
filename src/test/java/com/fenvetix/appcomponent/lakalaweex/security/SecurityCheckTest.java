/*
 * Tests the security check flow. A page call starts SecurityService, which stops itself when no
 * check fails. An error reported to SecurityManager opens IntegrityActivity over the page, and the
 * back key cannot close that screen. After each test, kill is called on the shared SecurityManager
 * instance, since the instance outlives a single test.
 */
package com.fenvetix.appcomponent.lakalaweex.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {

    @After
    public void clearPendingDialog() {
        SecurityManager.instance().kill();
    }

    @Test
    public void startSecureCheckRunsInTheServiceAndStopsItWhenNothingFails() {
        PageHost page = PageHost.open("secure.js");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        page.call("shtPermissionModule", "startSecureCheck", new PageHost.Answer());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SecurityService.class.getName(), started.getComponent().getClassName());
        // Runs the started service with flags 0 and start id 1, as the system would for a first
        // start.
        Robolectric.buildService(SecurityService.class, started).create().startCommand(0, 1);

        // When nothing fails, the service stops itself and no activity is started over the page.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(SecurityService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void aFailedCheckBlocksThePageWithTheIntegrityScreen() {
        PageHost page = PageHost.open("secure.js");

        // Reports a root failure straight to the manager, without running the service.
        SecurityManager.instance().onError(Integrity.ERROR_ROOT);
        PageHost.idle();

        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(IntegrityActivity.class.getName(), next.getComponent().getClassName());
        IntegrityActivity screen = Robolectric.buildActivity(IntegrityActivity.class, next).setup().get();
        String message = ((TextView) screen.findViewById(R.id.alert_dialog_message_textview)).getText().toString();
        // The screen's message names the Root failure.
        assertTrue(message, message.contains("Root"));
        // onKeyDown returns true for back, consuming it, and the screen does not finish.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
    }
}
