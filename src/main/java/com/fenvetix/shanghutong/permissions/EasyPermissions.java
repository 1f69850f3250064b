/*
 * Wraps runtime permission checks and requests. hasPermissions reports whether every listed
 * permission is granted. requestPermissions either asks the system at once or first shows an
 * explanation dialog. Once a request is made, the outcome arrives later at the activity with the
 * same requestCode.
 */
package com.fenvetix.shanghutong.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限：检查与申请，结果回到Activity的onRequestPermissionsResult
 */
public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        // 6.0以下安装时即已授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty perms list skips the loop and returns true; the first missing permission ends
        // the check.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用户曾拒绝过时先弹出说明rationale，确定后再申请
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // The || short-circuits, so once any permission needs a rationale, the remaining ones
            // are not queried.
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // Choosing cancel closes the dialog without requesting, so no result callback arrives for
        // this requestCode.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
