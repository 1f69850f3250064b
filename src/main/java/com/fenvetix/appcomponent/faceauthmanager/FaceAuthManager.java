/*
 * Entry point for face authentication: faceAuth keeps the caller's callback in a shared static
 * field and asks for camera and storage permissions. On success it starts FaceAuthActivity, which
 * later reports through that field and clears it; on refusal the callback gets an empty, failed
 * AuthModel at once.
 */
package com.fenvetix.appcomponent.faceauthmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.fenvetix.appcomponent.permissionManager.PermissionsManager;

public class FaceAuthManager {

    protected static IAuthCallback mAuthCallback;

    /**
     * @param faceLicName .lic文件名
     * @param mActivity   调用的activity
     * @param callback    结果回调，在onResult中得到结果
     */
    public static void faceAuth(String faceLicName, final Activity mActivity, IAuthCallback callback) {
        // Stored before the permission request so that the failure path here and FaceAuthActivity
        // read the same callback; a second call overwrites the first.
        mAuthCallback = callback;
        PermissionsManager.getInstance().requestPermissionsWithAutoTip(mActivity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsManager.onPermissionListener() {
                    @Override
                    public void onSuccess() {
                        // The license name travels as the faceLicName extra that FaceAuthActivity
                        // reads in onCreate.
                        mActivity.startActivity(new Intent(mActivity, FaceAuthActivity.class)
                                .putExtra("faceLicName", faceLicName)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    @Override
                    public void onFailed() {
                        mAuthCallback.onResult(new AuthModel());
                    }
                });
    }
}
