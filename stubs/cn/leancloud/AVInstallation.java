// Stand-in for the LeanCloud Android SDK (cn.leancloud storage, push and mix-push modules), which
// this build does not fetch; it keeps what the app sets and delivers what the host hands in.
package cn.leancloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * This device's installation: its id is made once and kept in the app's preferences; saving gives
 * it an object id, kept there too.
 */
public class AVInstallation extends AVObject {

    private static AVInstallation currentInstallation;
    private final String installationId;

    private AVInstallation(String installationId, String objectId) {
        super("_Installation");
        this.installationId = installationId;
        this.objectId = objectId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            SharedPreferences sp = preferences();
            String id = sp.getString("installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("installationId", id).apply();
            }
            currentInstallation = new AVInstallation(id, sp.getString("objectId", null));
        }
        return currentInstallation;
    }

    private static SharedPreferences preferences() {
        return AVOSCloud.getContext().getSharedPreferences("AVInstallation", Context.MODE_PRIVATE);
    }

    public String getInstallationId() {
        return installationId;
    }

    public Observable<AVObject> saveInBackground() {
        return Observable.fromCallable(new Callable<AVObject>() {
            @Override
            public AVObject call() {
                synchronized (AVInstallation.this) {
                    if (objectId == null) {
                        objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                        preferences().edit().putString("objectId", objectId).apply();
                    }
                }
                return AVInstallation.this;
            }
        });
    }
}
