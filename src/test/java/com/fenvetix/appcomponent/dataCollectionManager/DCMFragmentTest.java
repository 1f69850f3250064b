/*
 * Adds a Button-only DCMFragment to a page opened through PageHost and taps it at real window
 * coordinates. It then waits for the stats server to record an autoEventTrack event. That event's
 * autoEventTrackProp arrives as a JSON string, which is parsed to check the button's text and type
 * in its extra object.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Taps in a fragment of a Weex page screen (a CommonBasicActivity) are tracked as the app starts
 * data collection, and reach the replacement server's stats service.
 */
@RunWith(RobolectricTestRunner.class)
public class DCMFragmentTest {

    public static class PayTab extends DCMFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Button pay = new Button(inflater.getContext());
            pay.setText("收款");
            // The empty listener still makes the button clickable, so the tap is taken as a click.
            pay.setOnClickListener(v -> { });
            return pay;
        }
    }

    /**
     * Scans the server's events every 50 ms for up to 10 s and returns the first autoEventTrack
     * one. The scan holds the list's monitor, so a writer that locks the same object cannot change
     * it mid-iteration.
     */
    private static JsonObject awaitTap(AppServer server) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (server.statsEvents) {
                for (JsonElement event : server.statsEvents) {
                    if ("autoEventTrack".equals(event.getAsJsonObject().get("event").getAsString())) {
                        return event.getAsJsonObject();
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no tap sent");
    }

    @Test
    public void aTapInAPagesFragmentReachesTheStatsServer() throws Exception {
        AppServer server = AppServer.start();
        try {
            PageHost page = PageHost.open("home.js");
            PayTab tab = new PayTab();
            // commitNow attaches the fragment at once, so its view exists before PageHost.idle
            // runs pending work.
            page.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            PageHost.idle();

            int[] at = new int[2];
            tab.getView().getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            // The touch lands 5 px inside the view's top-left corner, in window coordinates as the
            // activity's dispatch takes them. The UP follows the DOWN by 50 ms, which makes a
            // short press.
            page.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            page.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));

            JsonObject prop = JsonParser.parseString(awaitTap(server).get("autoEventTrackProp").getAsString()).getAsJsonObject();
            assertEquals("收款", prop.getAsJsonObject("extra").get("eleText").getAsString());
            assertEquals("button", prop.getAsJsonObject("extra").get("eleType").getAsString());
        } finally {
            server.stop();
        }
    }
}
