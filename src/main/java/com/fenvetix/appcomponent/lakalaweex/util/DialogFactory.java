/*
 * Builds and shows dialogs for an Activity: alert dialogs that report the pressed button as 0 or
 * 1, non-cancelable progress dialogs, and a WebView dialog whose page reports back through a
 * JavaScript bridge. One shared instance, created lazily through the holder class, tracks a single
 * global progress dialog. Its main-thread handler moves bridge calls back to the UI thread.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 对话框工厂：提示框、加载框和网页验证框
 */
public class DialogFactory {

    /**
     * Bound to the main looper at construction, so posted work runs on the UI thread no matter
     * which thread created the factory.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Dialog mProgressDialog;

    /**
     * The JVM initialises the holder class on the first getInstance call, so the instance is
     * created lazily and only once, guarded by class initialisation rather than explicit locking.
     */
    private static class DialogFactoryInstance {
        private static final DialogFactory mInstance = new DialogFactory();
    }

    public static DialogFactory getInstance() {
        return DialogFactoryInstance.mInstance;
    }

    /**
     * 提示框，点击取消回调0，确定回调1；negative为空时只有确定按钮
     *
     * @param theme AlertDialog主题（如3为THEME_HOLO_LIGHT）
     */
    public Dialog showAlertDialog(Activity activity, String title, String message, String negative, String positive,
                                  int theme, boolean cancelable, final ClickCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClick(1);
                    }
                });
        // Only null leaves the negative button out; an empty string still adds one, with no label.
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onClick(0);
                }
            });
        }
        // builder.show creates and shows the dialog and returns it, so the caller can dismiss it
        // later.
        return builder.show();
    }

    /**
     * 不可取消的加载框
     */
    public Dialog showLoadingDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 全局加载框，同时只显示一个
     */
    public void showProgressDialog(Activity activity, String message) {
        // Dismissing first means a second call replaces the tracked dialog instead of leaving the
        // earlier one on screen and no longer tracked.
        dismissProgress();
        mProgressDialog = showLoadingDialog(activity, message);
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so the next
        // showProgressDialog starts from nothing.
        mProgressDialog = null;
    }

    public Dialog showVerifyDialog(Activity activity, String url, JsInterface jsInterface) {
        return showWebDialog(activity, url, jsInterface);
    }

    public Dialog showslideDialog(Activity activity, String url, JsInterface jsInterface) {
        return showWebDialog(activity, url, jsInterface);
    }

    /**
     * 网页对话框，页面通过LklWebView.complete(data)回传结果，在主线程交给jsInterface
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private Dialog showWebDialog(Activity activity, String url, final JsInterface jsInterface) {
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The anonymous object is exposed to the page as window.LklWebView; on API 17 and later
        // only its @JavascriptInterface method can be called.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void complete(final String data) {
                // JavaScript bridge methods run on a WebView background thread, so the result is
                // posted to the main thread before reaching jsInterface.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        jsInterface.complete(data);
                    }
                });
            }
        }, "LklWebView");
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This runs on any dismissal, including back or an outside touch, so the bridge
                // and WebView are torn down however the dialog closes.
                webView.removeJavascriptInterface("LklWebView");
                webView.destroy();
            }
        });
        dialog.show();
        return dialog;
    }

    public interface ClickCallback {
        void onClick(int index);
    }

    public interface JsInterface {
        void complete(String data);
    }
}
