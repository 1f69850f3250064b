/*
 * Runs a runtime permission request for SimplePermissionsRequest. Each launch or new intent reads
 * the request fields and the registry key from the extras, looks up the registered Callback and
 * hands everything to EasyPermissions, with this activity as the host. A permission result, a
 * denial or a released touch each remove the registry entry and finish the activity.
 */
package com.sensetime.liveness.motion.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import java.util.List;

@SuppressWarnings({"NullableProblems", "unused"})
public class PermissionsActivity extends Activity
        implements EasyPermissions.PermissionCallbacks {

    // This is the registry key from the current intent. Each requestPermissions call refreshes it,
    // so a new intent replaces the previous request's key.
    private String uuid;
    private SimplePermissionsRequest.Callback callback;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        requestPermissions(intent);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The registry may have no entry, for example when the builder got no callback or the
        // entry was already removed. The result is then only closed out.
        if (callback != null) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                    callback);
        }
        SimplePermissionsRequest.remove(uuid);
        finish();
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Do nothing, handled by callback
    }

    // Passes the denial to the stored callback, then clears the entry and closes in the same way
    // as a permission result.
    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (callback != null) {
            callback.onPermissionsDenied(requestCode, perms);
        }
        SimplePermissionsRequest.remove(uuid);
        finish();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            // Lifting a finger anywhere on the activity counts as dismissal. The entry is removed
            // without notifying the callback.
            case MotionEvent.ACTION_UP:
                SimplePermissionsRequest.remove(uuid);
                finish();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void requestPermissions(Intent intent) {
        Bundle extras = intent.getExtras();
        // The key has to be read first, because the callback lookup depends on it.
        uuid = SimplePermissionsRequest.uuid(extras);
        callback = SimplePermissionsRequest.get(uuid);
        String rationale = SimplePermissionsRequest.rationale(extras);
        int requestCode = SimplePermissionsRequest.requestCode(extras);
        String[] perms = SimplePermissionsRequest.permissions(extras);

        CharSequence positiveButton = SimplePermissionsRequest.positiveButton(extras);
        CharSequence negativeButton = SimplePermissionsRequest.negativeButton(extras);

        EasyPermissions.requestPermissions(this, rationale, positiveButton, negativeButton,
                requestCode, perms);
    }
}
