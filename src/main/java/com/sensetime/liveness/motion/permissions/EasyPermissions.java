/*
 * Runtime permission flow for the liveness screens: request with an optional rationale dialog,
 * split the system result into granted and denied lists for PermissionCallbacks, run
 * @AfterPermissionGranted methods once a request is fully granted, and send the user to app
 * settings when a denied permission can no longer be requested.
 */
package com.sensetime.liveness.motion.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission helper for the liveness screens.
 */
public class EasyPermissions {

    public interface PermissionCallbacks {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first missing permission; an empty list counts as granted.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the rationale first when the system asks for one, then requests the permissions.
     */
    public static void requestPermissions(final Activity activity, String rationale, CharSequence positiveButton,
                                          CharSequence negativeButton, final int requestCode, final String[] perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission needing a rationale is enough to show the dialog for the whole set.
            showRationale = showRationale || activity.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            activity.requestPermissions(perms, requestCode);
            return;
        }
        // Not cancelable, so the user has to choose: the positive button goes on to the system
        // request, and the negative one reports every requested permission as denied without
        // asking the system.
        new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(perms, requestCode);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) activity).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                }).show();
    }

    /**
     * Splits the result into granted and denied permissions for the callbacks of the receiver, and
     * runs its annotated methods when nothing was denied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are read by shared index, so the two arrays must line up.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // A mixed result calls both callbacks: camera granted and microphone denied gives
        // onPermissionsGranted with the camera and onPermissionsDenied with the microphone.
        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
        // Annotated methods run only when nothing was denied and something was granted, so an
        // empty result, as from an interrupted request, runs nothing.
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethods(receiver, requestCode, granted);
        }
    }

    /**
     * When a denied permission can no longer be asked for, shows the rationale with a button to the
     * app settings and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String rationale, String positiveButton,
                                                              String negativeButton, DialogInterface.OnClickListener negativeButtonOnClickListener,
                                                              List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            // Only the first permission that can no longer be explained triggers a dialog, and the
            // method returns at once; if every denied one can still be asked for, nothing is
            // shown.
            if (!activity.shouldShowRequestPermissionRationale(perm)) {
                new AlertDialog.Builder(activity).setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the app's own details page in system settings, where the
                                // user can grant the permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, negativeButtonOnClickListener).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs every method of the object, private ones included, annotated with this request code.
     */
    public static void runAnnotatedMethods(Object object, int requestCode, List<String> perms) {
        // getDeclaredMethods covers the receiver's own class only, so annotated methods in a
        // superclass are not run.
        for (Method method : object.getClass().getDeclaredMethods()) {
            AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
            if (ann != null && ann.value() == requestCode) {
                try {
                    method.setAccessible(true);
                    // Invoked with no arguments, so an annotated method must declare none; an
                    // exception inside one is printed and the loop goes on.
                    method.invoke(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
