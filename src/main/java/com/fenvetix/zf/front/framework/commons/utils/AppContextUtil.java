package com.fenvetix.zf.front.framework.commons.utils;

import android.app.Application;

/**
 * Holds the running Application for the commons and upgrade modules; the host app sets it at start.
 */
public class AppContextUtil {

    public static Application app;

    public static Application getApp() {
        return app;
    }
}
