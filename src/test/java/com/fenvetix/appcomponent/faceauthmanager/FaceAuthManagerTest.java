/*
 * Walks the face-auth flow with camera and storage permissions granted. faceAuth, called from a
 * host activity, starts FaceAuthActivity, which starts LivenessActivity for a result. With the
 * named licence file absent, the liveness screen finishes and shows a toast. Its result, handed
 * back to FaceAuthActivity, reaches the callback as not passed and finishes FaceAuthActivity.
 */
package com.fenvetix.appcomponent.faceauthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.sensetime.liveness.motion.LivenessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceAuthManagerTest {

    @Test
    public void livenessIsRefusedWithoutLicence() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store the model, since a local variable
        // captured by it must stay effectively final.
        final AuthModel[] result = new AuthModel[1];
        FaceAuthManager.faceAuth("FINANCE_LIVENESS.lic", host, new IAuthCallback() {
            @Override
            public void onResult(AuthModel model) {
                result[0] = model;
            }
        });

        // Robolectric records started activities instead of launching them, so each step builds
        // the next activity from the intent its parent recorded.
        FaceAuthActivity faceAuth = Robolectric.buildActivity(FaceAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(faceAuth).getNextStartedActivityForResult();
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, started.intent).setup().get();
        // Idling the main looper runs the work the liveness screen posted, so its finish and toast
        // have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(liveness.isFinishing());
        assertEquals("授权文件不存在", ShadowToast.getTextOfLatestToast());
        // Handing the liveness result code and intent back to FaceAuthActivity is what makes the
        // IAuthCallback fire; without this step result[0] would still be null.
        shadowOf(faceAuth).receiveResult(started.intent, shadowOf(liveness).getResultCode(),
                shadowOf(liveness).getResultIntent());
        assertFalse(result[0].isLivePassed());
        assertTrue(faceAuth.isFinishing());
    }
}
