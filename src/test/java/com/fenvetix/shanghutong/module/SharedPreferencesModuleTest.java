/*
 * Stores two preferences through a Page and reads them back, checking that a boolean stays a
 * boolean and a string stays a string, and that get returns its last argument as the default for a
 * key that was never set.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesModuleTest {

    @Test
    public void valuesKeepTheirTypeAndAnUnknownKeyGivesTheDefault() {
        Page page = new Page(RuntimeEnvironment.getApplication());

        page.call("shtSharePreferences", "set", "voiceStatus", false);
        page.call("shtSharePreferences", "set", "shopName", "Demo Shop");

        assertEquals(false, page.call("shtSharePreferences", "get", "voiceStatus", true));
        assertEquals("Demo Shop", page.call("shtSharePreferences", "get", "shopName", ""));
        assertEquals("none", page.call("shtSharePreferences", "get", "shopNmae", "none"));
    }
}
