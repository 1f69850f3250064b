/*
 * Robolectric test of ProgressManager, which is static across calls. A second show swaps in a new
 * progress dialog instead of stacking one, and closeProgressDialog removes it with no activity
 * passed. A finishing activity gets no dialog. Every count is taken through shown(), which first
 * lets pending fragment work run.
 */
package com.fenvetix.shanghutong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.koalaui.dialog.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressManagerTest {

    /**
     * Idles the main looper, then collects every ProgressDialog fragment in the activity and
     * asserts each is showing. The list size is therefore the number of visible progress dialogs.
     */
    private static List<ProgressDialog> shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<ProgressDialog> dialogs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProgressDialog) {
                assertTrue(((ProgressDialog) fragment).getDialog().isShowing());
                dialogs.add((ProgressDialog) fragment);
            }
        }
        return dialogs;
    }

    @Test
    public void oneProgressAtATimeUntilClosedAndNoneOnAFinishingScreen() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ProgressManager.showProgressDialog(activity);
        ProgressDialog first = shown(activity).get(0);
        ProgressManager.showProgressDialog(activity);
        assertEquals(1, shown(activity).size());
        // The one dialog left is a different object from the first, so the second show replaced it
        // rather than reusing it.
        assertTrue(first != shown(activity).get(0));

        ProgressManager.closeProgressDialog();
        assertEquals(0, shown(activity).size());

        activity.finish();
        ProgressManager.showProgressDialog(activity);
        assertEquals(0, shown(activity).size());
    }
}
