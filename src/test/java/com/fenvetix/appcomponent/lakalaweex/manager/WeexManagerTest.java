/*
 * Checks that each listed module name reaches a module. Calling a method that no module declares
 * must throw an IllegalArgumentException whose message starts with "No JSMethod"; any other
 * outcome fails with that name.
 */
package com.fenvetix.appcomponent.lakalaweex.manager;

import static org.junit.Assert.*;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeexManagerTest {

    @Test
    public void everyModuleNameReachesItsModule() {
        PageHost page = PageHost.open("names.js");
        String[] names = {"event", "modal", "shtPhoneModule", "shtPhotoModule", "shtPermissionModule",
                "shtEncryptionModule", "shtLKLPickView", "shtNoticeModule", "shtLKLWebviewModule",
                "shtDataCollectionModule", "webview", "LKLFileManagerModule"};
        for (String name : names) {
            try {
                page.call(name, "notAPageMethod");
                // Reached only if the call returned normally. The AssertionError from fail is not
                // caught by the catch below, so it fails the test.
                fail(name);
            } catch (IllegalArgumentException e) {
                // The name is put in the message so a failure shows which module broke.
                assertTrue(name + ": " + e.getMessage(), e.getMessage().startsWith("No JSMethod"));
            }
        }
    }
}
