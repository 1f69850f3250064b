/*
 * Tests the video module's gallery and recorder paths under Robolectric. The Page is built on a
 * plain activity, so the VideoActivity the module starts can be read from that activity and then
 * built by hand. That screen in turn starts the picker or recorder for a result, which each test
 * answers itself. Media files are registered with Robolectric's media shadows so the module can
 * read their duration and size, and the answered map carries a code and the output's path.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvetix.shanghutong.activity.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoModuleTest {

    /**
     * Host of the Page; the activities the module starts are recorded on it.
     */
    private Activity pageActivity;
    private Page page;

    @Before
    public void setUp() {
        pageActivity = Robolectric.setupActivity(Activity.class);
        page = new Page(pageActivity);
    }

    /** The video screen the module opened, and the device screen (recorder or gallery) it asked for. */
    private ShadowActivity videoScreen() {
        Intent started = shadowOf(pageActivity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        return shadowOf(Robolectric.buildActivity(VideoActivity.class, started).setup().get());
    }

    /** A video on the device, as the media framework reads it. */
    private File video(File file, int durationMs) throws IOException {
        // The DCIM folder under the external files directory is created first in case it is
        // missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Contents differ by file name, so the byte comparison can tell which file ended up at
            // the answered path.
            out.write(("video " + file.getName()).getBytes());
        }
        // Shadow media info is keyed by DataSource, so it is registered for the same file uri that
        // is handed back as the picked video.
        media(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), durationMs);
        return file;
    }

    private void media(DataSource source, int durationMs) {
        // The duration in milliseconds, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // A 1280 by 720 frame at 4000000 bits per second, as read through MediaMetadataRetriever.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "4000000");
    }

    @Test
    public void aPickedVideoIsCompressedIntoTheCacheAndItsPathAnswered() throws Exception {
        Page.Answer answer = new Page.Answer();
        page.call("shtVideoModule", "selectVideo", answer);
        ShadowActivity screen = videoScreen();
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        File picked = video(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/shop.mp4"), 15000);
        // Answers the gallery request as a user picking the file, with its uri as the result data.
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Map<?, ?> result = (Map<?, ?>) answer.await();
        // A 15000 ms clip is under the limit, so code is 0 and videoPath names the output.
        assertEquals("0", result.get("code"));
        File compressed = new File((String) result.get("videoPath"));
        // The output lands in the lkl_movie folder of the cache directory, and its bytes equal the
        // picked file's.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lkl_movie"), compressed.getParentFile());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(compressed.toPath()));
    }

    @Test
    public void aVideoLongerThanAMinuteIsRefused() throws Exception {
        Page.Answer answer = new Page.Answer();
        page.call("shtVideoModule", "selectVideo", answer);
        ShadowActivity screen = videoScreen();
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();

        File picked = video(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/long.mp4"), 75000);
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Map<?, ?> result = (Map<?, ?>) answer.await();
        // 75000 ms is over a minute, so the module answers code 3 instead of a path.
        assertEquals("3", result.get("code"));
    }

    /**
     * The recorder's file comes back as the app's FileProvider content uri. Closing a provider's
     * file stream under Robolectric needs the JVM flag --add-opens java.base/java.io=ALL-UNNAMED,
     * which the pom's surefire argLine gives.
     */
    @Test
    public void aRecordedVideoIsReadFromTheFileTheRecorderWrote() throws Exception {
        Page.Answer answer = new Page.Answer();
        page.call("shtVideoModule", "takeVideo", answer);
        ShadowActivity screen = videoScreen();
        ShadowActivity.IntentForResult recorder = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.intent.getAction());
        // The module gives the recorder a target uri in EXTRA_OUTPUT; the test plays the recorder
        // by writing to that uri through the content resolver.
        Uri output = recorder.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write("recorded video".getBytes());
        }
        // Media info is registered for the content uri itself rather than a file uri; 20000 ms
        // stays under the limit.
        media(DataSource.toDataSource(RuntimeEnvironment.getApplication(), output), 20000);

        // The recorder's result carries no data intent, yet the answered file still holds what was
        // written to the output uri.
        screen.receiveResult(recorder.intent, Activity.RESULT_OK, null);

        Map<?, ?> result = (Map<?, ?>) answer.await();
        assertEquals("0", result.get("code"));
        assertEquals("recorded video", new String(Files.readAllBytes(new File((String) result.get("videoPath")).toPath())));
    }
}
