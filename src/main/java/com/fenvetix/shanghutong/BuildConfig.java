package com.fenvetix.shanghutong;

/**
 * Build constants of the app (the Android build would generate this class).
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
