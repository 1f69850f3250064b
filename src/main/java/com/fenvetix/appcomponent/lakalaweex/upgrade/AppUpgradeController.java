/*
 * Checks a server endpoint for a newer app build, prompts the user, downloads the package through
 * a bound AppUpgradeService and offers to install it. check runs only on the main thread, and for
 * automatic checks it allows at most one prompt per 15 minutes, using a timestamp kept in
 * LklPreferences. When the response flags an update, checkAppUpgrade stores the download URL and
 * the force flag in fields and shows a prompt on the top activity. Confirming binds the service,
 * onServiceConnected registers a progress listener and starts the download, and that listener
 * drives the progress dialog, the install or retry dialog, and the unbind. When ForceUpdate is
 * set, the cancel button of any of the three dialogs exits the app.
 */
package com.fenvetix.appcomponent.lakalaweex.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.http.HttpUtil;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;
import com.fenvetix.appcomponent.lakalaweex.util.ToastUtil;

import java.io.File;
import java.util.Map;

public class AppUpgradeController implements ServiceConnection {
    /**
     * Preference key holding the time in milliseconds at which an update was last found and
     * prompted; zero means none is recorded.
     */
    private static final String KEY_SHOW_UPGRADE_TIME = "KEY_SHOW_UPGRADE_TIME";
    public static final String KEY_UPGRADE_VERSION = "KEY_UPGRADE_VERSION";
    private String appName = "App";
    private UpgradeProgressDialog progressDialog = new UpgradeProgressDialog();
    /**
     * Set from the server response and read later by startDownload and onServiceConnected, so it
     * must be filled before any download starts.
     */
    private String ClientUrl = "";
    private String version = "";
    private AppUpgradeService bindService;
    /**
     * True when the response's mustUp is "1"; every dialog's cancel path checks it.
     */
    private boolean ForceUpdate;
    /**
     * The activity that made the bind call, kept so the unbind uses the same context; it is
     * cleared once finished so each bind is unbound at most once.
     */
    private Activity boundActivity;

    public AppUpgradeController() {
        appName = AppUtil.getInstance(WXApplication.mInstance).getAppName();
    }

    //检查升级
    public void check(boolean isManualUpgrade){
        // Calls from any other thread return without doing anything; manual checks skip the
        // throttle below.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!isManualUpgrade) {
                //未记录检查到的版本时，重置上次弹出升级提示的时间
                if(WXApplication.mInstance.getCheckAppVersion() == -1){
                    LklPreferences.getInstance().putLong(KEY_SHOW_UPGRADE_TIME, 0);
                }

                //判断当前一段时间内是否弹出过升级提示
                long lastTimePopupUpgrade = LklPreferences.getInstance().getLong(KEY_SHOW_UPGRADE_TIME, 0);
                // Zero means no prompt has been recorded, or the time was reset above, so the
                // check goes ahead.
                if (lastTimePopupUpgrade != 0) {
                    long now = System.currentTimeMillis();
                    // Integer division truncates: a prompt 14 min 59 s ago gives 899000 / 1000 /
                    // 60 = 14, so the check is skipped; at 15 minutes or more it proceeds.
                    long minute = (now - lastTimePopupUpgrade) / 1000 / 60;
                    //间隔小于15分钟，不弹出升级提示
                    if (minute < 15) {
                        return;
                    }
                }
            }
            checkAppUpgrade(isManualUpgrade);
        }
    }

    private void checkAppUpgrade(final boolean isManualUpgrade) {
        Request request = new Request();
        request.method = "POST";
        request.url = WXApplication.mInstance.ServerAddress + "appcheck/v1/version/checkAppUpdate";
        // The request is marked for encryption; HttpUtil is expected to handle it.
        request.isEncrypt = true;

        HttpUtil.getInstance().fetch(request, new HttpUtil.HttpCallback() {

            // A failed request shows nothing, even for a manual check.
            @Override
            public void onFail(Response response) {
            }

            @Override
            public void onSuccess(Response response) {
                // response.data is expected to be a map whose "data" entry holds the update
                // fields; if it is null, the get below throws inside the try and the method
                // returns silently.
                Map data = (Map) response.data;
                try
                {

                    Map<String, Object> data1 = (Map<String, Object>) data.get("data");
                    // Prefixing "" turns numeric and string values alike into text, so both 01 as
                    // text and the string "01" match; a null entry fails instanceof and falls
                    // through to the up-to-date branch.
                    if (data1 instanceof Map && (""+data1.get("isNeedUpdate")).equals("01")) {
                        ForceUpdate = (""+data1.get("mustUp")).equals("1")? true:false;
                        ClientUrl = (String) data1.get("updateUrl");

                        final String Title = (String) data1.get("descTitle");
                        final String Description = (String) data1.get("clientDesc");
                        int aimVersion = -1;
                        try {
                            // An unparsable or missing aimVersion leaves -1, and check treats -1
                            // as a signal to reset the prompt timestamp.
                            aimVersion = Integer.parseInt(String.valueOf(data1.get("aimVersion")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        WXApplication.mInstance.setCheckAppVersion(aimVersion);
                        // The timestamp is recorded before the dialog is shown, so the throttle
                        // applies even if no activity is available to show it.
                        LklPreferences.getInstance().putLong(KEY_SHOW_UPGRADE_TIME, System.currentTimeMillis());
                        Activity activity = ActivityManager.getInstance().getTopActivity();
                        if (activity != null && !activity.isFinishing()) {
                            // Dialogs must be built on the UI thread, so the prompt is posted
                            // through runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPromptUpgradeDialog(Title, Description);
                                }
                            });
                        }
                        LogUtil.i("-----title:"+Title+":"+Description+":"+aimVersion+":url:"+ClientUrl);
                        // Returning here keeps the up-to-date toast from appearing after an update
                        // prompt.
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
                // Reached only when no update is flagged; the "already latest" toast is shown only
                // for a manual check.
                if (isManualUpgrade) {
                    Activity activity = ActivityManager.getInstance().getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.getInstance().toast("已是最新版本");
                            }
                        });
                    }
                }
            }
        });
    }

    //提示下载
    private void showPromptUpgradeDialog(String descTitle,String clientDesc) {
        // Confirm binds the service and starts the download; cancel just closes the dialog unless
        // the update is forced.
        createDialog(descTitle, clientDesc, "立即更新", "以后再说", new DialogCallback() {
            @Override
            public void confirm() {
                //升级
                startDownload();
            }

            @Override
            public void cancel() {
                if (ForceUpdate) {
                    WXApplication.mInstance.exit();
                }
            }
        });
    }

    private void startDownload() {
        // Without a live top activity there is nothing to bind from, so the tap does nothing.
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            Log.d("checkUpdate", "Download APK ClientUrl    ：" + ClientUrl);
            Intent intent = new Intent(activity, AppUpgradeService.class);
            intent.putExtra(AppUpgradeService.KEY_URL, ClientUrl);
            // BIND_AUTO_CREATE creates the service if needed; the download itself starts in
            // onServiceConnected, which passes ClientUrl directly.
            activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
            boundActivity = activity;
        }
    }

    //下载服务
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the binder is AppUpgradeService's own, as returned by its onBind.
        AppUpgradeService.UpgradeServiceBinder binder = (AppUpgradeService.UpgradeServiceBinder) service;
        bindService = binder.getService();
        // Each connection installs a new listener, replacing any earlier one on the same service.
        bindService.setOnUpgradeProgressListener(new AppUpgradeService.OnUpgradeProgressListener() {
            @Override
            public void onStart() {
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.showProgressDialog();
                            // The dialog object is reused between downloads, so progress is reset
                            // to zero at each start.
                            progressDialog.updateProgress(0);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final int progress) {
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.updateProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onComplete(final File file) {
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog may never have been created if no activity was
                            // on top when the download started, hence the null check.
                            if (progressDialog.progressDialog != null && progressDialog.progressDialog.isShowing()) {
                                progressDialog.progressDialog.dismiss();
                            }
                            showSuccessUpgradeDialog(file);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog.progressDialog != null && progressDialog.progressDialog.isShowing()) {
                                progressDialog.progressDialog.dismiss();
                            }
                            showFailUpgradeDialog();
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                // The service calls onFinished right after onComplete or onFailure; clearing the
                // field before unbinding means a repeated call finds null and does nothing.
                final Activity activity = boundActivity;
                if (activity != null) {
                    boundActivity = null;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // unbindService throws if the connection is no longer bound, so
                                // the exception is caught and only logged.
                                activity.unbindService(AppUpgradeController.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // The listener is registered first so that the handler's onStart and progress events reach
        // it.
        bindService.startUpgrade(ClientUrl);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the stored service reference is dropped; boundActivity is left for onFinished to
        // clear.
        bindService = null;
    }

    private void showSuccessUpgradeDialog(final File file) {
        createDialog("提示", "下载完成，确定安装", "确定", "取消", new DialogCallback() {
            @Override
            public void confirm() {
                // The install intent is started from the service's own context.
                bindService.installApk(file);
            }

            @Override
            public void cancel() {
                if (ForceUpdate) {
                    WXApplication.mInstance.exit();
                }
            }
        });
    }

    private void showFailUpgradeDialog() {
        // Retry calls startDownload again; because onFinished has already unbound, the new bind
        // brings a new onServiceConnected that restarts the download.
        createDialog("升级APP", "下载管钱的APP失败", "重试", "取消", new DialogCallback() {
            @Override
            public void confirm() {
                startDownload();
            }

            @Override
            public void cancel() {
                if(ForceUpdate){
                    WXApplication.mInstance.exit();
                }
            }
        });
    }

    /**
     * Builds a centered dialog from the common layout on the top activity; a null or empty title
     * or label keeps the layout's default text, and with no live activity nothing is shown.
     */
    private void createDialog(String title, String content, String confirm, String cancel, final DialogCallback callback) {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity, R.style.NormalDialogStyle);
            dialog.setCanceledOnTouchOutside(true);

            Window dialogWindow = dialog.getWindow();
            // Called after setCanceledOnTouchOutside, this disables both the back key and outside
            // touches, so the two buttons are the only way out and a forced update's cancel
            // callback always runs.
            dialog.setCancelable(false);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            View commonView = View.inflate(activity, R.layout.dialog_common, null);
            Button cancle = (Button) commonView.findViewById(R.id.cancle);
            Button ok = (Button) commonView.findViewById(R.id.ok);
            TextView tv_content = (TextView) commonView.findViewById(R.id.tv_content);
            TextView tips = (TextView) commonView.findViewById(R.id.tips);

            tv_content.setText(content);

            if (!TextUtils.isEmpty(title)) {
                tips.setText(title);
            }
            if (!TextUtils.isEmpty(confirm)) {
                ok.setText(confirm);
            }
            if (!TextUtils.isEmpty(cancel)) {
                cancle.setText(cancel);
            }

            dialog.setContentView(commonView);

            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, so confirm or cancel may open another
                    // dialog or exit first.
                    if (callback != null) {
                        callback.cancel();
                    }
                    dialog.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.confirm();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    //回调
    interface DialogCallback {
        /**
         * cancel is wired to the cancle button and confirm to the ok button in createDialog.
         */
        void cancel();

        void confirm();
    }

    /**
     * 下载进度条管理
     */
    private class UpgradeProgressDialog {
        /**
         * Created lazily on first show, tied to the activity that was on top at that moment, and
         * reused for later downloads.
         */
        private ProgressDialog progressDialog;

        private void showProgressDialog() {
            Activity activity = ActivityManager.getInstance().getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog == null){
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    String text = activity.getString(R.string.core_downloading_fenvetix);
                    // The downloading text resource is used as a format string, filled with the
                    // app name read in the constructor.
                    String title = String.format(text, appName);
                    progressDialog.setTitle(title);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgress(100);
                }
                progressDialog.show();
            }
        }

        private void updateProgress(int progress) {
            // Relies on showProgressDialog having created the dialog first, as onStart does.
            progressDialog.setProgress(progress);
        }
    }
}
