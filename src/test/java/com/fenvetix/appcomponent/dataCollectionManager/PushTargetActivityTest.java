/*
 * Checks that the manifest declares PushTargetActivity, so an explicit intent resolves to it, and
 * that an activity built from the started intent runs through setup without finishing itself.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTargetActivityTest {

    @Test
    public void anIntentNamingItOpensItFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        Intent intent = new Intent(app, PushTargetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(PushTargetActivity.class.getName(), target.activityInfo.name);

        app.startActivity(intent);
        // Robolectric only records the started intent and does not launch it, so the activity is
        // then built from that recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        PushTargetActivity activity = Robolectric.buildActivity(PushTargetActivity.class, started).setup().get();
        assertFalse(activity.isFinishing());
    }
}
