/*
 * Shows a coach mark over a button twice with the same show-once key and checks that only the
 * first appears. The first is attached to the window's decor view once the main looper runs. A
 * click on it calls the hide listener and detaches it. The second, sharing the key, stays detached
 * and GONE.
 */
package com.fenvetix.koalaui.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsViewTest {

    @Test
    public void coachMarkWithShowOnceAppearsOnlyTheFirstTime() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Button target = new Button(activity);
        target.setText("收款");
        activity.setContentView(target);
        View decor = activity.getWindow().getDecorView();
        final boolean[] hidden = {false};

        TipsView first = new TipsView(activity).setTipsView(target).setHintText("点这里收款")
                .setShowOnce(true, "gather").setTipsViewListener(() -> hidden[0] = true);
        // The looper is idled so any posted display work has run before the parent and visibility
        // are checked.
        first.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(decor, first.getParent());
        assertEquals(View.VISIBLE, first.getVisibility());

        // The click alone hides the mark: the listener flag is set and the view leaves the decor
        // view.
        first.performClick();
        assertTrue(hidden[0]);
        assertNull(first.getParent());

        TipsView second = new TipsView(activity).setTipsView(target).setHintText("点这里收款")
                .setShowOnce(true, "gather");
        second.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(second.getParent());
        assertEquals(View.GONE, second.getVisibility());
    }
}
