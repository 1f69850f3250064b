package com.fenvetix.appcomponent.lakalaweex.util.log;

import okhttp3.internal.platform.Platform;

public interface Logger {
    /**
     * A {@link Logger} defaults output appropriate for the current platform.
     */
    Logger DEFAULT = new Logger() {
        @Override
        public void log(int level, String message) {
            // Hands the message to OkHttp's platform logger, passing the level through with no
            // throwable.
            Platform.get().log(message, level, null);
        }
    };

    /**
     * level 等级
     * message 需要打印的内容
     */
    void log(int level, String message);
}
