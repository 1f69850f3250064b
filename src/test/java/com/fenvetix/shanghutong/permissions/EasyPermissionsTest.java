package com.fenvetix.shanghutong.permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionsTest {

    @Test
    public void hasPermissionsOnlyWhenAllGranted() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(EasyPermissions.hasPermissions(app, Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(EasyPermissions.hasPermissions(app, Manifest.permission.CAMERA));
        assertFalse(EasyPermissions.hasPermissions(app, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(EasyPermissions.hasPermissions(app, Manifest.permission.CAMERA));
    }
}
