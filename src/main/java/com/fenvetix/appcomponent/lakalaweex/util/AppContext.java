package com.fenvetix.appcomponent.lakalaweex.util;

import android.app.Application;

/**
 * The running Application (the same object as WXApplication.mInstance), for the helpers here that
 * their callers give no Context.
 */
public class AppContext {

    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
