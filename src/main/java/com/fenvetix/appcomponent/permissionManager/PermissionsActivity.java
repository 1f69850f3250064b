/*
 * Runs a single permission or notification request and reports its outcome through the static
 * listener that PermissionsManager stores before launching it. In onCreate the intent extras pick
 * the mode: notification mode opens the system notification settings, while permission mode either
 * succeeds at once or asks the system, optionally after a tip dialog. The system answer arrives in
 * onRequestPermissionsResult, which succeeds, fails, or offers a dialog leading to app settings.
 * onResume re-checks state after the user returns from settings. Every report goes through
 * sendMessage, which calls the listener once, clears it and finishes the activity.
 */
package com.fenvetix.appcomponent.permissionManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * 权限申请 activity
 */
public class PermissionsActivity extends Activity {

    /**
     * Combined with the package name to build the data URI that opens this app's details page in
     * system settings.
     */
    public static final  String PACKAGE_URL_SCHEME   = "package:";
    public static final  String      PERMISSION_ALERT_TIP   = "tip";
    public static final  String      PERMISSION_SHOW_ALERT_TIP = "showTip";
    public static final  int         PERMISSIONS_GRANTED    = 0; // 权限授权
    public static final  int         PERMISSIONS_DENIED     = 1; // 权限拒绝
    /**
     * Passed to the system request and matched again in onRequestPermissionsResult; any other code
     * is treated as failure.
     */
    public static final  int         PERMISSION_REQUEST_CODE = 0;
    /**
     * True selects notification mode; set from the REQUEST_NOTIFICATION extra in onCreate.
     */
    public boolean isRequestNoti = false;
    public String[] permissions;
    public boolean showTip;
    public TipInfo tipInfo;
    /**
     * Lets onResume ignore its first call in notification mode, which happens before the user has
     * visited settings.
     */
    private boolean notiSettingsShown = false;

    /**
     * Fallback texts used when no TipInfo extra arrives or when one of its fields is empty.
     */
    public final String defaultTitle = "帮助";
    public final String defaultContent = "当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。";
    public final String defaultCancel = "取消";
    public final String defaultEnsure = "设置";


    /**
     * An empty array counts as not granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // A single denied entry fails the whole set, e.g. {GRANTED, DENIED} returns false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermissions(String[] permissions) {
        // The answer comes back in onRequestPermissionsResult with request code 0.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }


    /**
     * The listener is called at most once because it is nulled right after; later calls, such as
     * one from onResume after a result, only finish the activity.
     */
    private void sendMessage(boolean allow){
        if (PermissionsManager.mOnPermissionListener != null) {
            if(allow){
                PermissionsManager.mOnPermissionListener.onSuccess();
            }else{
                PermissionsManager.mOnPermissionListener.onFailed();
            }
            PermissionsManager.mOnPermissionListener = null;
        }
        finish();
    }

    private void sendResult(boolean allow) {
        // RESULT_OK is set whether or not access was granted; the real outcome reaches the caller
        // only through the listener.
        setResult(Activity.RESULT_OK);
        sendMessage(allow);
        finish();
    }

    /**
     * Dispatches on the caller's type; any other object returns false, which
     * onRequestPermissionsResult reads as a permanent denial.
     */
    public static boolean shouldShowRequestPermissionRationale(@NonNull Object object, @NonNull String permission) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, permission);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(permission);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }
    /**
     * Not cancelable, so the user must pick a button: the negative one reports failure and the
     * positive one starts the system request.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(TextUtils.isEmpty(tipInfo.getTitle()) ? defaultTitle : tipInfo.getTitle());
        builder.setMessage(TextUtils.isEmpty(tipInfo.getContent()) ? defaultContent : tipInfo.getContent());
        builder.setNegativeButton(TextUtils.isEmpty(tipInfo.getCancel()) ? defaultCancel : tipInfo.getCancel(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendResult(false);
            }
        });

        builder.setPositiveButton(TextUtils.isEmpty(tipInfo.getEnsure()) ? defaultEnsure : tipInfo.getEnsure(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestPermissions(permissions);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Picks the settings intent by API level: 26 and above pass EXTRA_APP_PACKAGE, 21 to 25 pass
     * the package and uid as plain string extras, and older versions open the app details page
     * instead.
     */
    public void  goNotifi(){
        Intent intent = new Intent();
        if ( Build.VERSION.SDK_INT >=  26) {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if(Build.VERSION.SDK_INT >= 21){
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else{
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras are read before the mode check; in notification mode permissions can stay
        // null because that path never reads it.
        isRequestNoti = getIntent().getBooleanExtra(PermissionsManager.REQUEST_NOTIFICATION,false);
        showTip = getIntent().getBooleanExtra(PERMISSION_SHOW_ALERT_TIP, false);
        Serializable serializableExtra = getIntent().getSerializableExtra(PERMISSION_ALERT_TIP);
        permissions = getIntent().getStringArrayExtra(PermissionsManager.EXTRA_PERMISSIONS);
        // With no tip extra, the defaults fill a fresh TipInfo so showPermissionDialog always has
        // an object to read.
        if (serializableExtra == null) {
            tipInfo = new TipInfo(defaultTitle, defaultContent, defaultCancel, defaultEnsure);
        } else {
            tipInfo = (TipInfo) serializableExtra;
        }
        if (!isRequestNoti) {
            // Permission mode needs the permissions extra; without it the activity throws instead
            // of reporting back.
            if (getIntent() == null || !getIntent().hasExtra(PermissionsManager.EXTRA_PERMISSIONS)) {
                throw new RuntimeException("需要传入请求权限");
            }
            // Only a permission that is still denied triggers a request; if everything is already
            // granted, success is reported without asking.
            if (PermissionsManager.getInstance().checkDeniedPermissions(this, permissions)) {
                if (showTip) {
                    showPermissionDialog();
                } else {
                    requestPermissions(permissions);
                }
            } else {
                sendMessage(true);
            }
        }else {
            // Notification mode skips the permission check and sends the user straight to
            // settings.
            goNotifi();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            sendResult(true);
        } else {
            // The first denied entry decides the outcome; granted entries are skipped.
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                    continue;
                }
                // A false rationale means the system will not prompt again, so the only remaining
                // route is the app settings page.
                if (!shouldShowRequestPermissionRationale(this, perm)) {//不再询问时，引导用户前往应用设置
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("权限设置");
                    builder.setMessage("请前往应用设置中打开相关权限，否则功能无法正常运行？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendResult(false);
                        }
                    });

                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Does not finish; when the user comes back, onResume re-checks and
                            // reports success if the permission is now granted.
                            startAppSettings();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    return;
                } else {
                    sendResult(false);
                    return;
                }

            }
            // Reached when no entry is DENIED, e.g. an empty result array from an interrupted
            // request or a mismatched request code.
            sendResult(false);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; in permission mode it reports success whenever
        // nothing is denied any more.
        if(!isRequestNoti){
            if(!PermissionsManager.getInstance().checkDeniedPermissions(this, permissions)){
                sendMessage(true);
            }
        }else {
            if (!notiSettingsShown) {
                notiSettingsShown = true;
                return;
            }
            // On the return from notification settings, reports whether notifications are now
            // enabled.
            sendMessage(PermissionsManager.getInstance().checkHasNotificationPermisson(this));
        }
    }
}
