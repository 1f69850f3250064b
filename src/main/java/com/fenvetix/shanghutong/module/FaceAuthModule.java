/*
 * Runs a motion-liveness face check and returns the captured photo path to Weex. liveTesting
 * stores the two callbacks in fields and requests any missing storage or camera permission. It
 * then starts the check at once or waits for onRequestPermissionsResult. The check runs in
 * LivenessActivity, and its result comes back through onActivityResult. Because the callbacks are
 * shared fields, a later liveTesting call replaces the callbacks of an earlier one.
 */
package com.fenvetix.shanghutong.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sensetime.liveness.motion.LivenessActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FaceAuthModule extends WXModule {

    JSCallback successCallback;
    JSCallback failCallback;
    /**
     * Request code linking startLiveness to onActivityResult; results with any other code are
     * ignored there.
     */
    private final int LIVE_REQEUSTCODE = 110;

    @JSMethod(uiThread = false)
    public void liveTesting(JSCallback success, JSCallback fail) {
        this.successCallback = success;
        this.failCallback = fail;
        // Runtime permission checks exist only from API 23; on older versions the check starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = null;
            if (mWXSDKInstance.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions = new ArrayList<>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // permissions stays null when nothing is missing, which is the signal to start
            // immediately.
            if (mWXSDKInstance.getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissions == null) {
                    permissions = new ArrayList<>();
                }
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions == null) {
                startLive();
            } else {
                // The request code 0 used below must match the check in
                // onRequestPermissionsResult.
                String[] s = new String[permissions.size()];
                permissions.toArray(s);
                ((Activity)mWXSDKInstance.getContext()).requestPermissions(s, 0);
            }
        } else {
            startLive();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty grantResults array counts as denied; otherwise one denied permission fails
            // the whole request.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
              startLive();
            } else {
                Toast.makeText(mWXSDKInstance.getContext(), "请打开相机和读写权限", Toast.LENGTH_SHORT).show();
                if (failCallback != null) {
                    failCallback.invoke(Activity.RESULT_CANCELED);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LIVE_REQEUSTCODE && resultCode == Activity.RESULT_OK && data != null) {
            String json = data.getStringExtra("live_data");
            Log.e("photo=",json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String filepath = jsonObject.optString("filepath");
                    successCallback.invoke("resLocal://" + filepath);
                } catch (Exception error) {
                    // Parse errors are only printed, so neither callback fires and JavaScript gets
                    // no answer.
                    error.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
        } else if (requestCode == LIVE_REQEUSTCODE && failCallback != null) {
            // Any other outcome for this request code, such as a cancel or a missing result
            // intent, passes the raw resultCode to the fail callback.
            failCallback.invoke(resultCode);
        }
    }
    private void startLive() {
        // Options are handed to the SDK in the map's string form, and the license is loaded before
        // startLiveness is called.
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("livenessPhoto", "1");
        config.put("width", "600");
        config.put("actionArray", "[1,3,2,4]");
        config.put("quality", "80");
        LivenessActivity.initLicense((Activity) mWXSDKInstance.getContext(), "FINANCE_LIVENESS.lic");

        LivenessActivity.startLiveness((Activity) mWXSDKInstance.getContext(), config.toString(), LIVE_REQEUSTCODE);
    }
}
