/*
 * Starts a local AppServer before each test and stops it after. Requests go through
 * shtHttpModule's fetch, and the test waits for the answer on a Page.Answer callback. Every
 * request asks for encryption. The assertions read the Response the module answers: ok flag, HTTP
 * status, and the body as parsed JSON or as plain text.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.model.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SHTHttpModuleTest {

    private AppServer server;
    private Page page;

    @Before
    public void setUp() throws IOException {
        server = AppServer.start();
        page = new Page(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the request object the module reads: method, url as a path, body, isEncrypt set to
     * true, and timeoutMs, which may be null. Answer.await runs the main looper for up to 10 s
     * while waiting, so an answer posted from another thread arrives.
     */
    private Response fetch(String method, String url, String body, Integer timeoutMs) throws InterruptedException {
        JSONObject request = new JSONObject();
        request.put("method", method);
        request.put("url", url);
        request.put("body", body);
        request.put("isEncrypt", true);
        request.put("timeoutMs", timeoutMs);
        Page.Answer answer = new Page.Answer();
        page.call("shtHttpModule", "fetch", request, answer);
        return (Response) answer.await();
    }

    /** Runs first (the tests run by name), before any request has built a client. */
    @Test
    public void aFirstFetchWithoutATimeoutGoesThrough() throws InterruptedException {
        Response response = fetch("post", "api/qr/user/login", "{\"loginName\":\"13800000000\",\"password\":\"123456\"}", null);
        // Only retCode is checked here; the full reply is checked by the next test.
        assertEquals("000000", ((Map<?, ?>) response.data).get("retCode"));
    }

    @Test
    public void fetchPostsAnEncryptedLoginAndAnswersTheOpenedReply() throws InterruptedException {
        Response response = fetch("post", "api/qr/user/login", "{\"loginName\":\"13800000000\",\"password\":\"123456\"}", 10000);

        assertTrue(response.ok);
        assertEquals(200, response.status);
        Map<?, ?> reply = (Map<?, ?>) response.data;
        assertEquals("000000", reply.get("retCode"));
        assertTrue(((String) ((Map<?, ?>) reply.get("data")).get("token")).length() > 0);
    }

    @Test
    public void aMethodOtherThanGetOrPostIsAnswered() throws InterruptedException {
        Response response = fetch("put", "api/qr/user/login", "{}", 10000);
        // An unsupported method does not throw; the module still answers, with ok false.
        assertFalse(response.ok);
    }

    @Test
    public void aReplyThatIsNoJsonIsAnsweredAsText() throws InterruptedException {
        Response response = fetch("get", "files/sht-2.apk", null, 10000);

        assertTrue(response.ok);
        // The reply is not JSON, so data holds the body as a String rather than a map.
        assertEquals("package of app version 2", response.data);
    }

    @Test
    public void aWrongPasswordAnswersTheServersRefusal() throws InterruptedException {
        Response response = fetch("post", "api/qr/user/login", "{\"loginName\":\"13800000000\",\"password\":\"654321\"}", 10000);

        assertEquals(200, response.status);
        Map<?, ?> reply = (Map<?, ?>) response.data;
        // A refused login still comes back as HTTP 200; the refusal is carried by retCode in the
        // body, with no data.
        assertEquals("000101", reply.get("retCode"));
        assertNull(reply.get("data"));
    }
}
