/*
 * Fetches one url asynchronously on a shared OkHttpClient and streams the body to the file.
 * onStart runs on the caller's thread before the request is queued. Progress, finish and fail run
 * on OkHttp's callback thread, so a listener that touches views must switch threads itself.
 */
package com.fenvetix.appcomponent.lakalaweex.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one url into a file, reporting start, percent done, the finished file or the failure.
 */
public class DownloadUtil {

    private static final OkHttpClient client = new OkHttpClient();

    public interface DownloadListener {
        void onStart();

        void onProgress(int currentLength);

        void onFinish(File downFile);

        void onFail(String errorInfo);
    }

    public static void download(String url, final File file, final DownloadListener listener) {
        listener.onStart();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx reply closes the body and fails with the status code, for example
                // "HTTP 404".
                if (!response.isSuccessful() || body == null) {
                    if (body != null) {
                        body.close();
                    }
                    listener.onFail("HTTP " + response.code());
                    return;
                }
                // contentLength is -1 when the server gives no length, and then no progress is
                // reported.
                long total = body.contentLength();
                file.getParentFile().mkdirs();
                // Both streams close on exit, which also releases the response.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The percent is computed in long math so large files don't overflow:
                            // 500 of 2000 bytes gives 25. It is sent after every chunk, so the
                            // same value can repeat.
                            listener.onProgress((int) (sum * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    listener.onFail(e.getMessage());
                    return;
                }
                listener.onFinish(file);
            }
        });
    }
}
