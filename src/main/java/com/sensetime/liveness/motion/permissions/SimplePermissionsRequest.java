/*
 * Describes one permission request and sends it either straight to the caller or through
 * PermissionsActivity. Building a request gives it a random UUID and stores its callback in a
 * static map under that key. The key travels with the other fields in intent extras, and the
 * activity reads them back with the package-private readers and looks the callback up again. When
 * hasPermissions reports the permissions as held, the annotated methods run at once and the entry
 * is dropped. Otherwise the activity is started on the main thread and removes the entry when it
 * closes.
 */
package com.sensetime.liveness.motion.permissions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SimplePermissionsRequest {

    /**
     * An entry lasts until remove, once PermissionsActivity has answered or closed.
     */
    private static final HashMap<String, Callback> callbacks = new HashMap<>();

    private final String uuid;
    private final String[] perms;
    private final CharSequence rationale;
    private final int requestCode;
    private final CharSequence positiveButton, negativeButton;

    /**
     * Null or empty keys and null callbacks are ignored. A request built without a callback
     * therefore has no entry, and get returns null for it.
     */
    static synchronized void put(String uuid, Callback callback) {
        if (isEmpty(uuid) || callback == null) {
            return;
        }
        callbacks.put(uuid, callback);
    }

    /**
     * Removing an absent key does nothing. The activity calls this on several exit paths, so
     * repeated removal has to stay harmless.
     */
    static synchronized void remove(String uuid) {
        if (isEmpty(uuid) || !callbacks.containsKey(uuid)) {
            return;
        }
        callbacks.remove(uuid);
    }

    static synchronized Callback get(String uuid) {
        if (isEmpty(uuid)) {
            return null;
        }
        return callbacks.get(uuid);
    }

    static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    static String rationale(Bundle extras) {
        // A missing rationale comes back as an empty string, while the other string readers return
        // null when their key is absent.
        return extras.getString("rationale", "");
    }

    static CharSequence positiveButton(Bundle extras) {
        return extras.getString("positiveButton");
    }

    static CharSequence negativeButton(Bundle extras) {
        return extras.getString("negativeButton");
    }

    static int requestCode(Bundle extras) {
        // getInt yields 0 when the key is absent, which is a value build never allows for a real
        // request.
        return extras.getInt("requestCode");
    }

    static String[] permissions(Bundle extras) {
        return extras.getStringArray("perms");
    }

    static String uuid(Bundle extras) {
        return extras.getString("uuid");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private SimplePermissionsRequest(Builder builder) {
        rationale = builder.rationale;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
        requestCode = builder.requestCode;
        perms = builder.perms;
        // Each instance gets a fresh random key, so two requests with the same request code keep
        // separate callbacks.
        uuid = UUID.randomUUID().toString();
        SimplePermissionsRequest.put(uuid, builder.callback);
    }

    public SimplePermissionsRequest requestPermissions(final Context context) {
        // On this path no activity is started. If no callback is registered, nothing runs at all.
        if (hasPermissions(context, this.perms)) {
            Callback callback = get(uuid);
            if (callback != null) {
                List<String> perms = this.perms != null ? Arrays.asList(this.perms) : new ArrayList<String>();
                EasyPermissions.runAnnotatedMethods(callback, requestCode, perms);
                // The entry is removed right after the annotated methods run, so this request
                // cannot fire its callback again through the activity.
                remove(uuid);
            }
        } else {
            // Posting to the main looper makes the start happen on the UI thread, whatever thread
            // calls this method. The method returns before the activity starts.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    Intent starter = new Intent(context, PermissionsActivity.class);
                    // NEW_TASK lets a Context that is not an activity, such as the application
                    // context, start the activity.
                    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    starter.putExtras(setUpData());
                    context.startActivity(starter);
                }
            });
        }
        // Returns this for chaining. The request object itself does not record whether the user
        // answered.
        return this;
    }

    /**
     * Keys must match the readers above. An unset rationale is stored as null and reads back as an
     * empty string; the CharSequence texts are stored as plain Strings.
     */
    private Bundle setUpData() {
        Bundle extras = new Bundle();
        extras.putString("rationale", rationale != null ? rationale.toString() : null);
        extras.putString("positiveButton", positiveButton.toString());
        extras.putString("negativeButton", negativeButton.toString());

        extras.putInt("requestCode", requestCode);
        extras.putStringArray("perms", this.perms);
        extras.putString("uuid", uuid);
        return extras;
    }

    /**
     * A marker type: callers pass one object that receives EasyPermissions results, and it adds no
     * methods of its own.
     */
    public interface Callback extends EasyPermissions.PermissionCallbacks {
    }

    @SuppressWarnings("unused")
    public static class Builder {

        String[] perms;
        int requestCode;
        Callback callback;
        CharSequence rationale;
        /**
         * These are the button labels used when the caller sets none.
         */
        CharSequence positiveButton = "确定";
        CharSequence negativeButton = "取消";

        private Builder() {
        }

        public Builder rationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder positiveButton(CharSequence positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder negativeButton(CharSequence negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder permissions(String[] perms) {
            this.perms = perms;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public SimplePermissionsRequest build() {
            // Both checks run before the constructor, so an invalid builder never registers a
            // callback in the static map. For example, requestCode 0 is rejected here, matching
            // the 0 that requestCode(extras) would read from a missing key.
            if (perms == null) {
                throw new IllegalArgumentException("'perms' can not be null.");
            }
            if (requestCode <= 0) {
                throw new IllegalArgumentException("'requestCode' must be > 0.");
            }
            return new SimplePermissionsRequest(this);
        }
    }
}
