/*
 * Runs HttpUtil.fetch against a local AppServer that all tests of the class share. One test posts
 * an encrypted login and reads the decrypted reply. The other checks that a failed retCode reaches
 * onFail with the server's message. It also checks that a request sent with an ended session's
 * token gets no callback, clears the stored user, starts WeexHomeActivity with APP_GOTO_LOGIN and
 * shows a toast.
 */
package com.fenvetix.appcomponent.lakalaweex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.LoginBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * The field is static because the BeforeClass and AfterClass methods that start and stop the
     * server must be static.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Fetches and runs the main looper until a callback came or two seconds passed; "ok:" or "fail:" and the response. */
    private static List<Object> fetch(Request request) throws InterruptedException {
        // Each callback adds two entries, its kind and then the Response, so index 0 is "ok" or
        // "fail" and index 1 is the response. The list stays empty when no callback came.
        List<Object> answers = new ArrayList<>();
        HttpUtil.getInstance().fetch(request, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                answers.add("ok");
                answers.add(response);
            }

            @Override
            public void onFail(Response response) {
                answers.add("fail");
                answers.add(response);
            }
        });
        // Waits up to 100 × 20 ms = 2 s, idling the main looper each round so callbacks posted to
        // it can run.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }

    private static Request request(String method, String path) {
        Request request = new Request();
        request.method = method;
        request.url = WXApplication.mInstance.ServerAddress + path;
        return request;
    }

    @Test
    public void encryptedPostIsOpenedByTheServerAndItsReplyDecrypted() throws Exception {
        Request login = request("POST", "api/qr/user/login");
        login.body = "{\"loginName\":\"13800000000\",\"password\":\"123456\"}";
        // isEncrypt marks the body to be encrypted for the server, and the reply is decrypted
        // before it reaches the callback.
        login.isEncrypt = true;

        List<Object> answers = fetch(login);

        assertEquals("ok", answers.get(0));
        // The response data comes back parsed into a map, where retCode "000000" marks success and
        // "data" holds the logged-in user.
        Map<String, Object> reply = (Map<String, Object>) ((Response) answers.get(1)).data;
        assertEquals("000000", reply.get("retCode"));
        Map<String, Object> user = (Map<String, Object>) reply.get("data");
        assertEquals("13800000000", user.get("loginName"));
        assertTrue(((String) user.get("token")).length() > 0);
    }

    @Test
    public void getReportsAFailedRetCodeAndLogsOutWhenTheSessionEnded() throws Exception {
        // This request carries no appId, so the server answers with a failed retCode and errInfo
        // holds its message.
        List<Object> answers = fetch(request("GET", "netconfig/fetchNetConfigList"));
        assertEquals("fail", answers.get(0));
        assertEquals("appId is empty", ((Response) answers.get(1)).errInfo);

        Application app = RuntimeEnvironment.getApplication();
        LoginBean user = new LoginBean();
        user.setToken("token-of-an-ended-session");
        // A stored user holding the token is needed so the logout that follows can be seen as
        // queryUser returning null.
        UserImpl.getInstance(app).updateRefreshToken("13800000000", user);
        Request query = request("GET", "api/qr/transaction/query?tradeNo=1");
        query.headers.put("Authorization", user.getToken());

        answers = fetch(query);

        // When the session has ended no callback fires at all; the logout, the home screen and the
        // toast happen instead.
        assertTrue(answers.isEmpty());
        assertNull(UserImpl.getInstance(app).queryUser(app));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("APP_GOTO_LOGIN", false));
        assertEquals("登录信息失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
