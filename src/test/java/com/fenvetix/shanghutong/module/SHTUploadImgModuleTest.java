/*
 * Checks the image-upload module against a local test server. A page call hands the module a JSON
 * string that names the image, the request path, the form key for the file and extra form fields,
 * and the outcome comes back through a Page.Answer. The server's reply carries a URL for the
 * stored copy, so each upload test downloads that copy and compares its bytes with the local file.
 * The server starts once for the class, before any Page is built, and each test gets a fresh Page.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SHTUploadImgModuleTest {

    /**
     * Shared by all tests in the class; it is started in startServer and stopped after the last
     * test.
     */
    private static AppServer server;
    private Page page;

    /** Up before the app starts, so the app's own start sets up its network services. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        page = new Page(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the parameters the way a page sends them and returns the module call's synchronous
     * value; the upload's own result arrives later through answer. Here requestUrl is a bare path,
     * while the multi-image test puts server.baseUrl() in front of its path.
     */
    private Object upload(String imageUrl, Page.Answer answer) {
        JSONObject params = new JSONObject();
        params.put("imageUrl", imageUrl);
        params.put("requestUrl", "api/qr/merchant/uploadImage");
        params.put("fileKey", "image");
        // Extra form fields travel as a nested map under params, and the reply echoes shopNo back
        // in retData.
        params.put("params", Collections.singletonMap("shopNo", "822100058120001"));
        return page.call("shtUploadImgModule", "uploadImage", params.toJSONString(), answer);
    }

    @Test
    public void aLocalImageIsUploadedAndTheServersReplyAnswered() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40 by 30 JPEG, so the upload carries actual image bytes for the later byte
            // comparison.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Page.Answer answer = new Page.Answer();

        assertEquals(true, upload("resLocal://" + image.getPath(), answer));

        Map<?, ?> result = (Map<?, ?>) answer.await();
        assertEquals(200, result.get("code"));
        assertEquals("成功", result.get("message"));
        // body is the raw response text, so it is parsed again to reach retCode and retData.
        JSONObject body = JSON.parseObject((String) result.get("body"));
        assertEquals("000000", body.getString("retCode"));
        JSONObject retData = body.getJSONObject("retData");
        assertEquals("822100058120001", retData.getString("shopNo"));
        // retData.image is a URL that serves the stored upload; byte-for-byte equality shows the
        // file went up unchanged.
        try (InputStream stored = new URL(retData.getString("image")).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), stored.readAllBytes());
        }
    }

    /** Offered to pages though no name registers it; each image goes under its own key. */
    @Test
    public void severalImagesAreUploadedEachUnderItsKey() throws Exception {
        File front = new File(RuntimeEnvironment.getApplication().getFilesDir(), "front.jpg");
        File back = new File(RuntimeEnvironment.getApplication().getFilesDir(), "back.jpg");
        Files.write(front.toPath(), new byte[]{1});
        Files.write(back.toPath(), new byte[]{2});
        JSONObject params = new JSONObject();
        params.put("imageUrl", Arrays.asList(front.getPath(), "resLocal://" + back.getPath()));
        params.put("fileKey", Arrays.asList("front", "back"));
        params.put("requestUrl", server.baseUrl() + "api/qr/merchant/uploadImages");
        Page.Answer answer = new Page.Answer();

        // The module is built directly instead of being reached by a module name, so requestUrl
        // above is given as a full URL from server.baseUrl().
        assertEquals(true, new SUploadImgModule().uploadImages(params.toJSONString(), answer));

        JSONObject retData = JSON.parseObject((String) ((Map<?, ?>) answer.await()).get("body")).getJSONObject("retData");
        // One-byte files make a swapped pairing visible: retData.back must serve byte 2 and
        // retData.front byte 1.
        try (InputStream stored = new URL(retData.getString("back")).openStream()) {
            assertArrayEquals(new byte[]{2}, stored.readAllBytes());
        }
        try (InputStream stored = new URL(retData.getString("front")).openStream()) {
            assertArrayEquals(new byte[]{1}, stored.readAllBytes());
        }
    }

    @Test
    public void anEmptyImagePathIsRefusedBeforeAnyRequest() {
        Page.Answer answer = new Page.Answer();

        // An empty imageUrl makes the call return false and leaves the error text in answer
        // straight away, so the test reads answer.value without awaiting a reply.
        assertEquals(false, upload("", answer));
        assertEquals("参数错误", answer.value);
    }
}
