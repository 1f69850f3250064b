/*
 * Entry point for permission and notification requests, kept as a lazily created singleton. Each
 * request method first checks the current state and calls onSuccess at once when nothing is
 * missing. Otherwise it stores the listener in a static field and launches PermissionsActivity
 * with extras that select the mode and tip texts. The notification flow first shows an explanatory
 * dialog and launches the activity only if the user agrees. The stored listener is later called
 * and cleared either by PermissionsActivity or by that dialog's cancel button.
 */
package com.fenvetix.appcomponent.permissionManager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * 权限申请工具类
 */
public class PermissionsManager {
    /**
     * Created on the first getInstance call; the class holds no per-instance state.
     */
    public static PermissionsManager mInstance;
    public static final String EXTRA_PERMISSIONS = "extra_permission";
    public static final String REQUEST_NOTIFICATION = "REQUEST_NOTIFICATION";
    public static final int REQUEST_CODE = 9999;

    /**
     * The single pending callback, shared with PermissionsActivity; starting a new request before
     * the previous one ends replaces the old listener.
     */
    public static onPermissionListener mOnPermissionListener;

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    /**
     * Falls back to "App" if the package lookup or label loading throws.
     */
    public String getAppName(Context context){
        String appName = "App";
        try{
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appName = applicationInfo.loadLabel(packageManager) + "";
        }catch (Exception e){
            e.printStackTrace();
        }
        return appName;
    }
    /**
     * 检测是否有通知权限
     *
     * @return true 代表有权限。反之
     */
    public boolean checkHasNotificationPermisson(Activity context) {
         // Checks the app-wide notification switch through the application context.
         return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }


    /**
     * 跳转到通知详情
     *
     * @param context
     * @param onPermissionListener 权限回调接口
     */
    public void requestNotificationPermisson(Activity context, final onPermissionListener onPermissionListener) {
        // When notifications are already enabled the listener is called directly and never stored.
        if ( !checkHasNotificationPermisson(context)) {
            mOnPermissionListener = onPermissionListener;
            showDialogNotifi(context);
        }else {
            if (null != onPermissionListener) {
                onPermissionListener.onSuccess();
            }
        }
    }
    private void showDialogNotifi(final Activity context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("为提升您的服务体验及改进服务质量，我们需要通知权限根据您的授权提供个性化推送服务。");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The listener stays stored; PermissionsActivity reports to it after the user
                // returns from settings.
                Intent intent = new Intent(context, PermissionsActivity.class);
                intent.putExtra(PermissionsManager.REQUEST_NOTIFICATION, true);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel reports failure and clears the listener so it cannot fire again.
                if (null != mOnPermissionListener) {
                    mOnPermissionListener.onFailed();
                    mOnPermissionListener = null;
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * 检测是否有未授权的权限
     *
     * @param context
     * @param permissions
     * @return true 代表存在未授权的权限
     */
    public boolean checkDeniedPermissions(Context context, String... permissions) {
        // Stops at the first denied permission. An empty array returns false, meaning there is
        // nothing to request, and a null array throws NullPointerException.
        for (String permission : permissions) {
            if (checkDeniedPermissions(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求权限
     *
     * @param context
     * @param permissions
     * @param onPermissionListener 权限回调接口
     * @ PermissionsActivity 权限申请页面
     */
    public void requestPermissions(Activity context, String[] permissions, final onPermissionListener onPermissionListener) {
        // If nothing is denied, the activity is not started and success is reported immediately.
        if (checkDeniedPermissions(context, permissions)) {
            mOnPermissionListener = onPermissionListener;
            Intent intent = new Intent(context, PermissionsActivity.class);
            intent.putExtra(EXTRA_PERMISSIONS, permissions);
            context.startActivity(intent);
        }else{
            if (null != onPermissionListener) {
                onPermissionListener.onSuccess();
            }
        }
    }

    /**
     * 请求权限
     *
     * @param context
     * @param permissions
     * @param tipInfo    权限请求提示对象
     * @param onPermissionListener 权限回调接口
     * @ PermissionsActivity 权限申请页面
     */
    public void requestPermissionsWithTip(Activity context, String[] permissions, TipInfo tipInfo, final onPermissionListener onPermissionListener) {
        if (checkDeniedPermissions(context, permissions)) {
            mOnPermissionListener = onPermissionListener;
            Intent intent = new Intent(context, PermissionsActivity.class);
            intent.putExtra(EXTRA_PERMISSIONS, permissions);
            // Without tipInfo no tip extras are sent, so the activity uses its default texts with
            // showTip false and asks the system directly.
            if (tipInfo != null) {
                intent.putExtra(PermissionsActivity.PERMISSION_SHOW_ALERT_TIP, tipInfo.isShowTip());
                intent.putExtra(PermissionsActivity.PERMISSION_ALERT_TIP, tipInfo);
            }
            context.startActivity(intent);
        }else{
            if (null != onPermissionListener) {
                onPermissionListener.onSuccess();
            }
        }
    }

    /**
     * 请求权限
     *
     * @param context
     * @param permissions
     * @param onPermissionListener 权限回调接口
     * @ PermissionsActivity 权限申请页面
     */
    public void requestPermissionsWithAutoTip(Activity context, String[] permissions, final onPermissionListener onPermissionListener) {
        if (checkDeniedPermissions(context, permissions)) {
            mOnPermissionListener = onPermissionListener;
            Intent intent = new Intent(context, PermissionsActivity.class);
            intent.putExtra(EXTRA_PERMISSIONS, permissions);

            // Uses the tip for the first camera or location entry in array order, e.g.
            // {ACCESS_FINE_LOCATION, CAMERA} gets the location text. Matching uses contains, so
            // any string holding the permission name counts.
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    if (permission.contains(Manifest.permission.CAMERA)) {
                        TipInfo tipInfo = new TipInfo("提示", "为保证您提供的信息为本人信息，我们需使用相机权限采集您的人脸信息、证件信息用于实名认证。", "取消", "同意");
                        intent.putExtra(PermissionsActivity.PERMISSION_SHOW_ALERT_TIP, true);
                        intent.putExtra(PermissionsActivity.PERMISSION_ALERT_TIP, tipInfo);
                        break;
                    } else if (permission.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        TipInfo tipInfo = new TipInfo("提示", "您使用商户进件或收单交易服务时，为进行风险控制，我们需要获取您的定位权限。", "取消", "同意");
                        intent.putExtra(PermissionsActivity.PERMISSION_SHOW_ALERT_TIP, true);
                        intent.putExtra(PermissionsActivity.PERMISSION_ALERT_TIP, tipInfo);
                        break;
                    }
                }
            }
            context.startActivity(intent);
        }else{
            if (null != onPermissionListener) {
                onPermissionListener.onSuccess();
            }
        }
    }

    /**
     * 检查权限
     *
     * @param context
     * @param permission
     * @return true 代表该权限未授权
     */
    public boolean checkDeniedPermissions(Context context, String permission) {
        // Below API 23 this always returns false, since permissions are granted at install. Apps
        // targeting 23 or later use ContextCompat; older targets use PermissionChecker and count
        // anything other than GRANTED as denied.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M ? (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_DENIED) : (PermissionChecker.checkSelfPermission(context, permission)
                != PermissionChecker.PERMISSION_GRANTED)));
    }

    /**
     * In the shown flows each request ends in exactly one of these two calls, after which the
     * stored listener is cleared.
     */
    public interface onPermissionListener {
        void onSuccess();

        void onFailed();
    }


}
