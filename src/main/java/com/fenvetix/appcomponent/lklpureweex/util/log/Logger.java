package com.fenvetix.appcomponent.lklpureweex.util.log;

import okhttp3.internal.platform.Platform;

public interface Logger {

    /**
     * A possible instance, which forwards invocations to OkHttp's {@code Platform} logger.
     */
    Logger DEFAULT = new Logger() {
        @Override
        public void log(int level, String message) {
            // The int level goes straight to OkHttp's Platform, and no throwable is attached.
            Platform.get().log(message, level, null);
        }
    };

    /**
     * Takes a given message and logs in the given level.
     *
     * @param level the logging level.
     * @param message the message to log.
     */
    void log(int level, String message);
}
