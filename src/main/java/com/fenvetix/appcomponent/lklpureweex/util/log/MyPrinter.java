/*
 * Turns one request/response pair into a box-drawn text block: URL, method, headers and body, then
 * status, an optional error and the data. Multi-line JSON gets "│ " after every newline so it
 * stays inside the frame. The block is then split on newlines, and each line goes to
 * AlternatingTagLogger at INFO level under the tag "LklHttp".
 */
package com.fenvetix.appcomponent.lklpureweex.util.log;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenvetix.appcomponent.lklpureweex.model.Request;
import com.fenvetix.appcomponent.lklpureweex.model.Response;

/**
 * Logs a request and its response as one framed block, JSON pretty-printed, one line per log
 * call.
 */
public class MyPrinter {

    private static final String TAG = "LklHttp";
    private static final String LINE = "────────────────────────────────────────";

    public static void printJsonRequest(Request request, Response response) {
        StringBuilder sb = new StringBuilder();
        sb.append("┌").append(LINE).append(" Request\n");
        sb.append("│ URL: ").append(request.url).append('\n');
        sb.append("│ Method: ").append(request.method).append('\n');
        sb.append("│ Headers: ").append(request.headers).append('\n');
        sb.append("│ Body: ").append(pretty(request.body)).append('\n');
        sb.append("├").append(LINE).append(" Response\n");
        sb.append("│ Status: ").append(response.status).append(' ').append(response.statusText).append('\n');
        // The error line appears only when errInfo is set.
        if (response.errInfo != null) {
            sb.append("│ Error: ").append(response.errInfo).append('\n');
        }
        // The data is always pretty-printed as JSON, and its continuation lines are indented with
        // "│ ".
        sb.append("│ Data: ").append(JSON.toJSONString(response.data, true).replace("\n", "\n│ ")).append('\n');
        sb.append("└").append(LINE);
        for (String line : sb.toString().split("\n")) {
            AlternatingTagLogger.log(Log.INFO, TAG, line, true);
        }
    }

    /**
     * JSON text is re-indented; anything else is returned as it is.
     */
    private static String pretty(String body) {
        try {
            // A JSON body is re-indented. A form body such as "a=1&b=2" fails to parse and comes
            // back unchanged.
            return JSON.toJSONString(JSON.parse(body), true).replace("\n", "\n│ ");
        } catch (Exception e) {
            return body;
        }
    }
}
