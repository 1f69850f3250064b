package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.photoManager.FileUtil;
import com.fenvetix.appcomponent.photoManager.ImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoModuleTest {

    /**
     * Writes a small 64x48 red JPEG at quality 90 and closes the stream, so each file holds image
     * data the module can decode.
     */
    private static void writeJpeg(OutputStream out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The image screen the module opened, and the camera or gallery request it made. */
    private static ShadowActivity.IntentForResult deviceRequest(PageHost page, ImageActivity[] screen) throws Exception {
        // Each test gets new storage folders, while FileProvider keeps the roots it first resolved.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is static, so get(null) reads it without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the screen through create, start and resume, during which it starts its
        // device request. screen[0] hands the screen back beside the returned request.
        screen[0] = Robolectric.buildActivity(ImageActivity.class, next).setup().get();
        return shadowOf(screen[0]).getNextStartedActivityForResult();
    }

    @Test
    public void takePhotoAnswersNothingWhenCancelledAndThenTheCompressedLocalPath() throws Exception {
        PageHost page = PageHost.open("photo.js");
        PageHost.Answer answer = new PageHost.Answer();
        // A one-element array serves as an out-parameter for deviceRequest.
        ImageActivity[] screen = new ImageActivity[1];
        page.call("shtPhotoModule", "takePhoto", answer);
        ShadowActivity.IntentForResult cancelled = deviceRequest(page, screen);
        // RESULT_CANCELED with null data adds no answer.
        shadowOf(screen[0]).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answer.values.isEmpty());
        assertTrue(screen[0].isFinishing());

        // The second attempt reuses answer, and since the cancel added nothing, last() is this
        // attempt's value.
        page.call("shtPhotoModule", "takePhoto", answer);
        ShadowActivity.IntentForResult camera = deviceRequest(page, screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output goes through the app's FileProvider authority. Its last segment is
        // resolved inside FileUtil.getImagePath to write the photo where the camera would.
        assertEquals("com.fenvetix.shanghutong.provider", output.getAuthority());
        writeJpeg(new FileOutputStream(new File(FileUtil.getImagePath(screen[0]), output.getLastPathSegment())));
        shadowOf(screen[0]).receiveResult(camera.intent, Activity.RESULT_OK, null);

        String answered = (String) answer.last();
        assertTrue(answered, answered.startsWith("resLocal://"));
        File photo = new File(answered.substring("resLocal://".length()));
        // The answered file must exist with content, after the module's own processing of the
        // captured photo.
        assertTrue(photo.length() > 0);
        assertTrue(screen[0].isFinishing());
    }

    @Test
    public void selectImageAnswersThePickedPath() throws Exception {
        PageHost page = PageHost.open("photo.js");
        PageHost.Answer answer = new PageHost.Answer();
        page.call("shtPhotoModule", "selectImage", answer);

        ImageActivity[] screen = new ImageActivity[1];
        ShadowActivity.IntentForResult gallery = deviceRequest(page, screen);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(page.activity.getCacheDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(picked));
        // The gallery result carries a file Uri as its data, and the answer is that same file's
        // path with the prefix.
        shadowOf(screen[0]).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals("resLocal://" + picked.getPath(), answer.last());
    }
}
