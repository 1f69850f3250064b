/*
 * Runs the storage module through set, get, remove and clear, one key at a time.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageShtModuleTest {

    @Test
    public void dataIsKeptReplacedRemovedAndCleared() {
        Page page = new Page(RuntimeEnvironment.getApplication());

        assertEquals(true, page.call("shtStorageModule", "setData", "shopNo", "822100058120001"));
        // A second setData on the same key also returns true and replaces the value.
        assertEquals(true, page.call("shtStorageModule", "setData", "shopNo", "822100058120002"));
        assertEquals("822100058120002", page.call("shtStorageModule", "getData", "shopNo"));

        assertEquals(true, page.call("shtStorageModule", "removeData", "shopNo"));
        assertNull(page.call("shtStorageModule", "getData", "shopNo"));
        // Removing a key that is already gone returns false, so the result tells whether anything
        // was removed.
        assertEquals(false, page.call("shtStorageModule", "removeData", "shopNo"));

        page.call("shtStorageModule", "setData", "termId", "A0000001");
        // clear drops every key, including termId, which was set just before.
        page.call("shtStorageModule", "clear");
        assertNull(page.call("shtStorageModule", "getData", "termId"));
    }
}
