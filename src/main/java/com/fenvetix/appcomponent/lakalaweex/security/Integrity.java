/*
 * Keeps a synchronized list of Callback objects and relays integrity results to them.
 * SecurityManager installs itself with setCallback and calls invokeSuccess or invokeError, both
 * package-private, which log and then call onSuccess or onError on every non-null entry in list
 * order. The int constants are the error codes passed to onError.
 */
package com.fenvetix.appcomponent.lakalaweex.security;

import android.content.Context;

import com.fenvetix.appcomponent.lakalaweex.util.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Integrity {

    private final List<Callback> mCallback = Collections.synchronizedList(new ArrayList<Callback>());

    /**
     * The context argument is not stored.
     */
    public Integrity(Context context) {
    }

    /**
     * Replaces every registered callback with this single one.
     */
    public  void setCallback(Callback callback) {
        mCallback.clear();
        mCallback.add(callback);
    }

    /**
     * Duplicates are rejected by equals, so each callback is notified once per event.
     */
    public  void addCallback(Callback callback) {
        if (!mCallback.contains(callback)) {
            mCallback.add(callback);
        }
    }


    /**
     * Removes entries equal to callback, skipping nulls; an empty list returns at once.
     */
    public  void removeCallback(Callback callback) {
        if (mCallback.size() == 0) {
            return;
        }
        for (int i = 0; i < mCallback.size(); i++) {
            Callback temp = mCallback.get(i);
            if (temp != null && temp.equals(callback)) {
                mCallback.remove(i);
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }

    public static final int ERROR_ROOT = -9;

    public interface Callback {
        void onError(int code);

        void onSuccess();
    }

    void invokeError(int errorCode) {

        LogUtil.d("InvokeError" + MessageFormat.format("code={0}", errorCode));

        if (mCallback != null) {
            // Each get is synchronized on its own, but the loop as a whole holds no lock, so
            // concurrent changes can alter what it visits.
            for (int i = 0; i < mCallback.size(); i++) {
                Callback callback = mCallback.get(i);

                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        }
    }


    void invokeSuccess() {

        LogUtil.d("InvokeSuccess" + "success");

        if (mCallback != null) {
            for (int i = 0; i < mCallback.size(); i++) {
                Callback callback = mCallback.get(i);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }

    public static final int ERROR_SIGN = -8;
    public static final int ERROR_EMULATOR = -10;
    public static final int ERROR_FILE_DOES_NOT_EXIST = -1;  //文件丢失
    public static final int ERROR_MANIFEST_DIGEST = -2;   //digest 没有
    public static final int ERROR_BEEN_TAMPERED = -3; //篡改
    public static final int ERROR_UNKNOW = -7;  //other error
}
