/*
 * Checks the Retrofit manager's request builders against the local AppServer and against a stopped
 * one. send() executes a built call, completes a future from either callback and runs the main
 * looper until the future is done. It yields the HttpResponse on success and the integer code on
 * failure. Each test first calls initRetrofit with a base url and an OkHttp client.
 */
package com.fenvetix.appcomponent.retrofitManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.retrofitManager.call.RetrofitCall;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    /**
     * Static and ANDed in every callback, so once any callback runs off the main looper every
     * later send in this class fails the main-thread check.
     */
    private static boolean onMainThread = true;

    /** Sends the call and runs the main looper until its callback has come. */
    private static Object send(RetrofitCall call) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.execute(new ResponseCallBack() {
            @Override
            public void onSuccess(HttpResponse response) {
                onMainThread &= Looper.myLooper() == Looper.getMainLooper();
                result.complete(response);
            }

            @Override
            public void onFail(int code, String message, Throwable e) {
                onMainThread &= Looper.myLooper() == Looper.getMainLooper();
                result.complete(code);
            }
        });
        // Waits up to ten seconds of wall time, idling the main looper every 20 ms so callbacks
        // posted to it run.
        long end = System.currentTimeMillis() + 10000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the callback runs on the main thread", onMainThread);
        // The zero timeout makes get throw at once if no callback came within the wait.
        return result.get(0, TimeUnit.SECONDS);
    }

    @Test
    public void postStringLogsInAtTheServer() throws Exception {
        AppServer server = AppServer.start();
        try {
            RetrofitManager.initRetrofit(server.baseUrl(), RetrofitManager.initOkHttpClient(5000, null, null, null));
            HttpResponse response = (HttpResponse) send(RetrofitManager.postString()
                    .url(server.baseUrl() + "api/qr/user/login")
                    .heads(Collections.singletonMap("X-Client-PV", "sht"))
                    .content("{\"loginName\":\"13800000000\",\"password\":\"123456\"}")
                    .build());

            assertEquals(200, response.getCode());
            JSONObject body = JSON.parseObject(response.getBody());
            assertEquals("000000", body.getString("retCode"));
            // retCode 000000 with a non-empty token means the login was accepted.
            assertFalse(body.getJSONObject("retData").getString("token").isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerFailsWithMinusOne() throws Exception {
        AppServer server = AppServer.start();
        // Stopping the server right after start leaves a known address with nothing listening, so
        // the request cannot connect.
        server.stop();
        RetrofitManager.initRetrofit(server.baseUrl(), RetrofitManager.initOkHttpClient(2000, null, null, null));

        Object result = send(RetrofitManager.get().url(server.baseUrl() + "files/sht-2.apk").build());

        // The connection failure reaches onFail with code -1, which send returns boxed as an
        // Integer.
        assertEquals(-1, result);
    }
}
