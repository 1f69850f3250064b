/*
 * Walks the first start of the app screen by screen: welcome, privacy, boot pages, home. Each next
 * activity is built from the intent the previous screen queued. next() first advances the main
 * looper by two seconds, so starts delayed by a timer are queued before the intent is read. A
 * second welcome screen, built later in the same test, must go straight to the home screen.
 */
package com.fenvetix.shanghutong.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest {

    /**
     * Fails with the screen's simple name when nothing was started. The unchecked cast relies on
     * the intent's component naming an Activity class.
     */
    private Activity next(Activity from) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), intent);
        return Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
    }

    /**
     * A class that cannot be loaded becomes an AssertionError, so the test is reported as failed
     * rather than as an error.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartPassesPrivacyAndBootPagesThenSecondStartGoesHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ClientApplication);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity privacy = next(welcome);
        assertTrue(privacy instanceof PrivacyBootWebActivity);
        WebView webView = ((PrivacyBootWebActivity) privacy).webView;
        // The expected URL has four slashes after file:, and must match exactly what the privacy
        // screen loads.
        assertEquals("file:////android_asset/privacy/PersonInfromationAlert.html", shadowOf(webView).getLastLoadedUrl());

        // the page's button calls its script object
        Object bridge = shadowOf(webView).getJavascriptInterface("LKLInformationAlert");
        Method knowWay = bridge.getClass().getMethod("onLKLKnowWay");
        knowWay.setAccessible(true);
        knowWay.invoke(bridge);
        // The bridge call posts its work to the main thread; idling runs it so the next screen's
        // start is queued before next() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity boot = next(privacy);
        assertTrue(boot instanceof BootPageActivity);
        ViewPager pager = boot.findViewById(R.id.activity_boot_page_vp);
        // Jumps straight to the fourth page (index 3), whose experience button ends the boot
        // pages.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        boot.findViewById(R.id.boot_page3_experience).performClick();
        Activity home = next(boot);
        assertTrue(home instanceof WeexHomeActivity);
        // no user is stored, so the home page is told to log in
        assertTrue(home.getIntent().getBooleanExtra("APP_GOTO_LOGIN", false));

        // This start comes after the first one has passed the privacy and boot pages, and must
        // skip both.
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(next(again) instanceof WeexHomeActivity);
    }
}
