/*
 * Checks that the online service screen sizes its content view to the display's height on each
 * global layout. Halving the display height plays the keyboard covering the lower half; restoring
 * it plays the keyboard closing. The content view is the first child of the window's content
 * frame, and its layout params height is read after each pass.
 */
package com.fenvetix.shanghutong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceActivityTest {

    @Test
    public void pageShrinksAboveTheKeyboardAndGrowsBackWhenItCloses() {
        String url = "https://merchant.example/service/chat.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineServiceActivity.class).putExtra("url", url);
        OnlineServiceActivity activity = Robolectric.buildActivity(OnlineServiceActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        Display display = ShadowDisplay.getDefaultDisplay();
        // The full height is the root view's height after setup; e.g. 1920 expects 960 while the
        // keyboard is shown.
        int full = content.getRootView().getHeight();

        // the keyboard covers the lower part of the screen: the visible frame shrinks
        shadowOf(display).setHeight(full / 2);
        layout(content);
        assertEquals(full / 2, content.getLayoutParams().height);

        shadowOf(display).setHeight(full);
        layout(content);
        assertEquals(full, content.getLayoutParams().height);
    }

    /**
     * Fires the global layout listeners by hand, then idles the main looper so any resize they
     * post is applied before the height is read.
     */
    private static void layout(View content) {
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
