/*
 * Drives the file manager module through a page and checks the deletions on disk, in the
 * activity's cache directory. Each check polls with waitGone before it asserts, so a deletion that
 * completes after the call returns is still seen.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LKLFileManagerModuleTest {

    private static void waitGone(File file) throws InterruptedException {
        // Polls at most 100 times at 20 ms, about 2 s in all. On timeout it returns quietly, and
        // the following assertFalse reports the failure.
        for (int i = 0; i < 100 && file.exists(); i++) Thread.sleep(20);
    }

    @Test
    public void deletesAFileAndCleansTheImageCache() throws Exception {
        PageHost page = PageHost.open("files.js");
        File cache = page.activity.getCacheDir();
        File photo = new File(cache, "IMG_1.jpg");
        File compressed = new File(cache, "compress_2.jpg");
        File other = new File(cache, "notes.txt");
        assertTrue(photo.createNewFile() && compressed.createNewFile() && other.createNewFile());

        PageHost.Answer answer = new PageHost.Answer();
        assertEquals(true, page.call("LKLFileManagerModule", "deleteFile", "resLocal://" + photo.getPath(), answer));
        assertEquals(true, answer.last());
        waitGone(photo);
        assertFalse(photo.exists());

        // With empty options, cleanFileCachePolicy removes the compress_ file but leaves notes.txt
        // in the same folder.
        assertEquals(true, page.call("LKLFileManagerModule", "cleanFileCachePolicy", "{}"));
        waitGone(compressed);
        assertFalse(compressed.exists());
        assertTrue(other.exists());
    }

    @Test
    public void noPathAnswersFalse() {
        PageHost page = PageHost.open("files.js");
        PageHost.Answer answer = new PageHost.Answer();
        // For an empty path, both the call's return and the callback answer are false.
        assertEquals(false, page.call("LKLFileManagerModule", "deleteFile", "", answer));
        assertEquals(false, answer.last());
    }
}
