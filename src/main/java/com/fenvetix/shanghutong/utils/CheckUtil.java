/*
 * Groups permission helpers behind a shared instance. One probes the camera by actually opening
 * it. The other handles a denied permission, choosing between a toast and a dialog that opens the
 * app's system settings page.
 */
package com.fenvetix.shanghutong.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class CheckUtil {

    /**
     * 语音播报需要的权限
     */
    public static final String[] PERMISSIONS_AUDIO = new String[]{Manifest.permission.RECORD_AUDIO};

    private static final CheckUtil instance = new CheckUtil();

    public static CheckUtil getInstance() {
        return instance;
    }

    /**
     * 权限已授予时再试开一次摄像头: 有的系统授予了权限却仍不让用
     *
     * @return 摄像头能否打开
     */
    public boolean checkCameraPermission(Activity activity) {
        try {
            // Camera.open() opens the first back-facing camera and returns null on a device
            // without one. It throws when the camera is busy or blocked, and the catch turns that
            // into false.
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            // Releasing at once keeps the probe from holding the camera.
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void checkUserBanPermission(Activity activity, String permission) {
        checkUserBanPermission(activity, permission, "权限被禁止,请到设置中开启");
    }

    /**
     * 权限被拒后调用: 只拒了这一次时提示 msg; 用户选了"不再询问"时, 提示并引导去应用设置页开启
     */
    public void checkUserBanPermission(final Activity activity, String permission, String msg) {
        // After a denial, true means only this request was refused; false means the system no
        // longer shows its prompt, so the permission can only be granted in settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ToastUtils.toast(activity, msg);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
