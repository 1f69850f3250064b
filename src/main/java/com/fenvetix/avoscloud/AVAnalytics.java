package com.fenvetix.avoscloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * App statistics: channel and settings, sessions kept by onResume/onPause, and events with their
 * attributes. Sessions and events are held in memory; sending them to the statistics server is
 * not done here.
 */
public class AVAnalytics {
    private static String appChannel;
    private static long sessionContinueMillis = 30 * 1000;
    private static boolean crashReportEnabled;
    private static Map<String, String> customInfo;

    private static String sessionId;
    private static int resumedCount;
    private static long lastPauseTime;
    private static final List<Map<String, String>> events = new ArrayList<>();

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void enableCrashReport(Context context, boolean enable) {
        crashReportEnabled = enable;
    }

    /**
     * Opens the first session. With crash reports on, an uncaught exception is kept as a
     * "_crash" event before it goes on to the handler that was set before.
     */
    public static synchronized void start(final Context context) {
        sessionId = UUID.randomUUID().toString();
        if (crashReportEnabled) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Map<String, String> attributes = new HashMap<>();
                    attributes.put("error", String.valueOf(throwable));
                    onEvent(context, "_crash", attributes);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }

    /**
     * A resume after every page has been paused for longer than the session continue time opens
     * a new session; an earlier one continues the current session.
     */
    public static synchronized void onResume(Context context) {
        if (sessionId == null || (resumedCount == 0
                && System.currentTimeMillis() - lastPauseTime > sessionContinueMillis)) {
            sessionId = UUID.randomUUID().toString();
        }
        resumedCount++;
    }

    public static synchronized void onPause(Context context) {
        if (resumedCount > 0) {
            resumedCount--;
        }
        lastPauseTime = System.currentTimeMillis();
    }

    public static synchronized void onEvent(Context context, String eventId,
                                            Map<String, String> attributes) {
        Map<String, String> event = new HashMap<>();
        if (attributes != null) {
            event.putAll(attributes);
        }
        if (customInfo != null) {
            for (Map.Entry<String, String> entry : customInfo.entrySet()) {
                if (!event.containsKey(entry.getKey())) {
                    event.put(entry.getKey(), entry.getValue());
                }
            }
        }
        event.put("event", eventId);
        event.put("session", sessionId);
        if (appChannel != null) {
            event.put("channel", appChannel);
        }
        events.add(event);
    }

    public static Map<String, String> getCustomInfo() {
        return customInfo;
    }

    public static void setCustomInfo(Map<String, String> info) {
        customInfo = info;
    }
}
