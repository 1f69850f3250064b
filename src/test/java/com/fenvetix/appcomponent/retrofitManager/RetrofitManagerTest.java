package com.fenvetix.appcomponent.retrofitManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    private static CompletableFuture<Object> send(RetrofitCall call) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.execute(new ResponseCallBack() {
            @Override
            public void onSuccess(HttpResponse response) {
                result.complete(response);
            }

            @Override
            public void onFail(int code, String message, Throwable e) {
                result.complete(code);
            }
        });
        return result;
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
                    .build()).get(10, TimeUnit.SECONDS);

            assertEquals(200, response.getCode());
            JSONObject body = JSON.parseObject(response.getBody());
            assertEquals("000000", body.getString("retCode"));
            assertFalse(body.getJSONObject("retData").getString("token").isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerFailsWithMinusOne() throws Exception {
        AppServer server = AppServer.start();
        server.stop();
        RetrofitManager.initRetrofit(server.baseUrl(), RetrofitManager.initOkHttpClient(2000, null, null, null));

        Object result = send(RetrofitManager.get().url(server.baseUrl() + "files/sht-2.apk").build()).get(10, TimeUnit.SECONDS);

        assertEquals(-1, result);
    }
}
