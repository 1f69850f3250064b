/*
 * Collects analytics events in memory and posts them in batches to the LeanCloud statistics
 * server, using one background thread. Settings are static and apply to events recorded after they
 * are set; enableCrashReport must be called before start(), because start() reads the flag only
 * once. Sessions are tracked by counting resumed pages: onResume opens a new session id when none
 * exists, or when every page has been paused for longer than the continue time. Every onEvent
 * stamps the event with the current session and channel, queues it and starts a send, and events
 * stay queued until a send gets a 2xx reply.
 */
package com.fenvetix.avoscloud;

import android.content.Context;

import cn.leancloud.AVOSCloud;
import cn.leancloud.core.AVOSService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * App statistics: channel and settings, sessions kept by onResume/onPause, and events with their
 * attributes. Events are kept until the statistics server (AVOSCloud's STATS server) has taken
 * them.
 */
public class AVAnalytics {
    private static String appChannel;
    /**
     * The default of 30000 ms means a resume within 30 seconds of the last pause keeps the same
     * session.
     */
    private static long sessionContinueMillis = 30 * 1000;
    private static boolean crashReportEnabled;
    private static Map<String, String> customInfo;

    private static String sessionId;
    /**
     * Number of pages resumed and not yet paused; onPause never lets it drop below zero.
     */
    private static int resumedCount;
    private static long lastPauseTime;
    /**
     * Guarded by the class lock: onEvent appends to it and successful sends trim it from the
     * front.
     */
    private static final List<Map<String, String>> events = new ArrayList<>();
    /**
     * A single thread runs the sends one at a time and in order, so two batches never overlap, and
     * the crash handler can wait for earlier sends by queuing an empty task.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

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
        // Each call to start() makes a fresh session id, even when one is already open.
        sessionId = UUID.randomUUID().toString();
        if (crashReportEnabled) {
            // Keeps the earlier handler so the crash still reaches it after the event has been
            // queued.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Map<String, String> attributes = new HashMap<>();
                    attributes.put("error", String.valueOf(throwable));
                    onEvent(context, "_crash", attributes);
                    try {
                        // The empty task runs only after the sends already queued, including the
                        // one started for this crash event, so waiting for it for up to 3 seconds
                        // lets them finish before the previous handler runs; a timeout or any
                        // other error is ignored.
                        sender.submit(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).get(3, TimeUnit.SECONDS);
                    } catch (Exception ignored) {
                    }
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
        // With the 30 s default, a pause at t=0 s followed by a resume at t=20 s keeps the
        // session, while a resume at t=45 s with no page still resumed opens a new one; if another
        // page is still resumed, the gap is not checked.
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
        // Every pause, even of one page among several, resets the time the continue window is
        // measured from.
        lastPauseTime = System.currentTimeMillis();
    }

    public static synchronized void onEvent(Context context, String eventId,
                                            Map<String, String> attributes) {
        Map<String, String> event = new HashMap<>();
        // Caller attributes are copied first, and custom info only fills keys that are not already
        // set, so it can't override them.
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
        // These keys are written last, so they replace any attribute or custom info entry of the
        // same name.
        event.put("event", eventId);
        // Holds null if neither start() nor onResume() has run yet.
        event.put("session", sessionId);
        if (appChannel != null) {
            event.put("channel", appChannel);
        }
        events.add(event);
        // Each event starts a send of the whole queue, so events from earlier failed sends are
        // retried along with it.
        sendEvents();
    }

    /**
     * Posts the kept events, in one batch on a background thread, to the STATS server's
     * /1.1/stats/collect as {"events":[...]}; those the server takes (2xx) are dropped, the rest
     * stay for the next send.
     */
    private static void sendEvents() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                String server = AVOSCloud.getServer(AVOSService.STATS);
                List<Map<String, String>> batch;
                synchronized (AVAnalytics.class) {
                    // With no STATS server set, or nothing queued, the task ends and the events
                    // stay queued for a later send.
                    if (server == null || events.isEmpty()) return;
                    // The queue is copied under the lock so that onEvent can keep adding events
                    // while the post runs without holding it.
                    batch = new ArrayList<>(events);
                }
                if (post(server, batch)) {
                    synchronized (AVAnalytics.class) {
                        // Removes exactly the events that were sent: new ones are only appended
                        // after them, and only this single thread removes entries, so the first
                        // batch.size() entries are still the ones that were posted.
                        events.subList(0, batch.size()).clear();
                    }
                }
            }
        });
    }

    private static boolean post(String server, List<Map<String, String>> batch) {
        HttpURLConnection connection = null;
        try {
            JSONArray array = new JSONArray();
            for (Map<String, String> event : batch) {
                array.put(new JSONObject(event));
            }
            byte[] body = new JSONObject().put("events", array).toString().getBytes("UTF-8");
            // Trailing slashes are cut off before the path is added, so a server ending in one or
            // more slashes still gives a single slash before 1.1.
            connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/1.1/stats/collect").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // String.valueOf sends the text null when the id or key is not set, rather than
            // throwing.
            connection.setRequestProperty("X-LC-Id", String.valueOf(AVOSCloud.getApplicationId()));
            connection.setRequestProperty("X-LC-Key", String.valueOf(AVOSCloud.getApplicationKey()));
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
            int code = connection.getResponseCode();
            // Any status outside 200..299, and any exception while building or sending, counts as
            // not taken, so the events stay queued.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static Map<String, String> getCustomInfo() {
        return customInfo;
    }

    public static void setCustomInfo(Map<String, String> info) {
        customInfo = info;
    }
}
