/*
 * Wraps one Retrofit call and runs it asynchronously in one of three forms: the reply as text, the
 * reply saved to a file, or the reply decoded as a bitmap. Each form reads the body inside
 * Retrofit's response callback and then posts every result, failure and progress step to the
 * caller's callback through a Handler on the main looper. A transport failure is reported with
 * code -1. The file and bitmap forms report error statuses through onFail, while the text form
 * passes them to onSuccess. A Retrofit Call can only be enqueued once, so only one execute should
 * be called on each instance.
 */
package com.fenvetix.appcomponent.retrofitManager.call;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fenvetix.appcomponent.retrofitManager.callback.BitmapCallBack;
import com.fenvetix.appcomponent.retrofitManager.callback.FileCallBack;
import com.fenvetix.appcomponent.retrofitManager.callback.ResponseCallBack;
import com.fenvetix.appcomponent.retrofitManager.mode.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one built request; the reply is read on the network thread and the callback is called on
 * the main thread.
 */
public class RetrofitCall {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Call<ResponseBody> call;

    public RetrofitCall(Call<ResponseBody> call) {
        this.call = call;
    }

    public void execute(final ResponseCallBack callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error status still yields text, because the error body is read in its place;
                // e.g. a 404 with a JSON error reaches onSuccess with code 404.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                String text;
                try {
                    // string() reads the whole body into memory and closes it.
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    MAIN.post(() -> callback.onFail(-1, e.getMessage(), e));
                    return;
                }
                MAIN.post(() -> {
                    try {
                        // If onSuccess throws an IllegalStateException, it becomes an onFail call
                        // with the HTTP status instead of escaping into the main looper.
                        callback.onSuccess(new HttpResponse(response.code(), response.message(), text));
                    } catch (IllegalStateException e) {
                        // CryptionManager throws this when an encrypted reply can't be decrypted.
                        callback.onFail(response.code(), e.getMessage(), e);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MAIN.post(() -> callback.onFail(-1, t.getMessage(), t));
            }
        });
    }

    public void execute(final FileCallBack callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Error statuses and missing bodies return before the file is touched, so no file
                // is created for them.
                if (!response.isSuccessful() || response.body() == null) {
                    MAIN.post(() -> callback.onFail(response.code(), response.message(), new IOException("HTTP " + response.code())));
                    return;
                }
                ResponseBody body = response.body();
                File file = new File(callback.getPath());
                // Creates any missing parent folders; an existing file at the path is overwritten
                // by the output stream.
                file.getParentFile().mkdirs();
                // contentLength() is -1 when the length is unknown, and then no progress is
                // reported.
                long total = body.contentLength();
                // Try-with-resources closes both streams before onSuccess is posted, so the caller
                // gets a fully written file.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Fraction written so far, e.g. 16384 of 65536 bytes gives 0.25; it is
                            // a new local on each pass, so each posted runnable keeps its own
                            // value.
                            float progress = sum * 1f / total;
                            MAIN.post(() -> callback.progress(progress, total));
                        }
                    }
                } catch (IOException e) {
                    // A read or write failure reports code -1 rather than the HTTP status, since
                    // the reply itself had succeeded.
                    MAIN.post(() -> callback.onFail(-1, e.getMessage(), e));
                    return;
                }
                MAIN.post(() -> callback.onSuccess(file));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MAIN.post(() -> callback.onFail(-1, t.getMessage(), t));
            }
        });
    }

    public void execute(final BitmapCallBack callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful, non-empty body is decoded; decodeStream returns null for data
                // it can't decode, and that goes down the same onFail path as an error status.
                Bitmap bitmap = response.isSuccessful() && response.body() != null
                        ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                // Closes the success body once decoding is done.
                if (response.body() != null) response.body().close();
                if (bitmap == null) {
                    MAIN.post(() -> callback.onFail(response.code(), response.message(), new IOException("no image")));
                } else {
                    MAIN.post(() -> callback.onSuccess(bitmap));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MAIN.post(() -> callback.onFail(-1, t.getMessage(), t));
            }
        });
    }
}
