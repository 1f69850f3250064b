/*
 * Bound service that downloads an APK into a file named after the last segment of its URL,
 * forwards DownloadUtil events to a single registered listener, and launches the package
 * installer. The controller binds, sets the listener, then calls startUpgrade.
 * UpgradeResponseHandler passes start and progress events through, and on finish or failure it
 * calls onFinished after onComplete or onFailure. installApk uses a FileProvider content URI on
 * Android 7.0 and above, and a file URI below that.
 */
package com.fenvetix.appcomponent.lakalaweex.upgrade;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.fenvetix.appcomponent.lakalaweex.http.DownloadUtil;
import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class AppUpgradeService extends Service {
    public static final String KEY_URL = "url";
    private OnUpgradeProgressListener mOnUpgradeProgressListener;
    private UpgradeStatus upgradeStatus = null;
    private UpgradeServiceBinder mUpgradeServiceBinder = new UpgradeServiceBinder();

    public void setOnUpgradeProgressListener(OnUpgradeProgressListener onUpgradeProgressListener) {
        this.mOnUpgradeProgressListener = onUpgradeProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder, which exposes this service instance.
        return mUpgradeServiceBinder;
    }

    public void startUpgrade(final String url) {
        final File file = createApkFile(url);
        // If the target file can't be prepared, only onFailure is sent, without onFinished.
        if (file == null) {
            failNotify();
            stopSelf();
            return;
        }

        DownloadUtil.DownloadListener downloadListener = new UpgradeResponseHandler();
        try {
            DownloadUtil.download(url, file, downloadListener);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            // A synchronous failure goes through the same handler, so the listener gets onFailure
            // followed by onFinished.
            downloadListener.onFail(e.getMessage());
            stopSelf();
        }
    }

    private File createApkFile(String url) {
        String path;
        if (FileUtil.sdCardAvailable()) {
            path = getApplicationContext().getExternalFilesDir("").getPath();
        } else {
            // Falls back to a subfolder of internal storage when no SD card is available.
            path = FileUtil.getInnerPath(getApplicationContext()) + File.separator + "lakalamax";
        }
        boolean result = FileUtil.createDirectory(path);
        if (!result) {
            return null;
        }
        //文件名截取
        if (!url.contains("/")) {
            return null;
        }
        String name = url.substring(url.lastIndexOf("/"));
        File file = new File(path + File.separator + name);

        try {
            //如果已经文件存在，则删除
            FileUtil.deleteFile(file);
            result = file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        if (result) {
            return file;
        }
        return null;
    }

    //失败处理
    private void failNotify() {
        if (null != mOnUpgradeProgressListener) {
            mOnUpgradeProgressListener.onFailure();
        }
    }

    /**
     * 安装APK
     */
    public void installApk(File apkFile) {
        Uri apkUri;
        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0安装App访问权限获取
            // From 7.0 on, passing a file URI in an intent throws FileUriExposedException, so a
            // content URI from the provider is used instead.
            apkUri = WeexFileProvider.LKLGetUriForFile(this, apkFile);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 给目标应用一个临时授权
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    public class UpgradeServiceBinder extends Binder {
        public AppUpgradeService getService() {
            return AppUpgradeService.this;
        }
    }

    public interface OnUpgradeProgressListener {
        void onStart();

        void onProgress(int currentLength);

        void onComplete(File apkFile);

        void onFailure();

        void onFinished();
    }

    //Apk下载响应
    private class UpgradeResponseHandler implements DownloadUtil.DownloadListener {
        @Override
        public void onStart() {
            if (null != mOnUpgradeProgressListener) {
                mOnUpgradeProgressListener.onStart();
            }

        }

        @Override
        public void onProgress(int currentLength) {
            if (null != mOnUpgradeProgressListener) {
                mOnUpgradeProgressListener.onProgress(currentLength);
            }
        }

        @Override
        public void onFinish(File downFile) {
            // onComplete is sent before onFinished so the controller posts the install dialog
            // ahead of the unbind.
            if (null != mOnUpgradeProgressListener) {
                mOnUpgradeProgressListener.onComplete(downFile);
                mOnUpgradeProgressListener.onFinished();
            }

        }

        @Override
        public void onFail(String errorInfo) {
            if (null != mOnUpgradeProgressListener) {
                mOnUpgradeProgressListener.onFailure();
                mOnUpgradeProgressListener.onFinished();
            }

        }
    }

    private enum UpgradeStatus {
        start, progress, success, fail
    }
}
