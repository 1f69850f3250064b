package com.fenvetix.shanghutong.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsTest {

    @Test
    public void grantedManifestPermissionsAsTheServersCodes() {
        Application app = RuntimeEnvironment.getApplication();
        // INTERNET is granted but has no code; CAMERA is not granted yet
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        assertEquals("", PermissionsUtils.getPermissinonList(app));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("000401", PermissionsUtils.getPermissinonList(app));
    }
}
