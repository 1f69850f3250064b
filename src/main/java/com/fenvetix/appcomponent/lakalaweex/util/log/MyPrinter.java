/*
 * Formats one request and its response into a boxed, multi-line text and passes it to
 * Logger.DEFAULT at OkHttp's INFO level.
 */
package com.fenvetix.appcomponent.lakalaweex.util.log;

import com.alibaba.fastjson.JSON;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;

import okhttp3.internal.platform.Platform;

/**
 * 打印一次请求及其响应，JSON 格式化后输出
 */
public class MyPrinter {

    private static final String LINE = "────────────────────────────────────────";

    public static void printJsonRequest(Request request, Response response) {
        StringBuilder sb = new StringBuilder();
        sb.append("┌").append(LINE).append(" Request\n");
        sb.append("│ URL: ").append(request.url).append('\n');
        sb.append("│ Method: ").append(request.method).append('\n');
        sb.append("│ Headers: ").append(request.headers).append('\n');
        // StringBuilder.append prints a null field as "null", so missing values stay visible in
        // the box.
        sb.append("│ Body: ").append(request.body).append('\n');
        sb.append("├").append(LINE).append(" Response\n");
        sb.append("│ Status: ").append(response.status).append(' ').append(response.statusText).append('\n');
        if (response.errInfo != null) {
            sb.append("│ Error: ").append(response.errInfo).append('\n');
        }
        // Pretty-printed JSON spans several lines. Each line break gets the border prefix, so the
        // box edge continues down the data.
        sb.append("│ Data: ").append(JSON.toJSONString(response.data, true).replace("\n", "\n│ ")).append('\n');
        sb.append("└").append(LINE);
        Logger.DEFAULT.log(Platform.INFO, sb.toString());
    }
}
