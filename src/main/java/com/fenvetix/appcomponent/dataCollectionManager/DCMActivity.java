/*
 * Records each touch with AnalyticsTouch before normal dispatch, and returns the standard dispatch
 * result so that collection never changes how events are consumed.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvetix.analytics.AnalyticsTouch;

public class DCMActivity extends AppCompatActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        new AnalyticsTouch(this, ev).run(); //采集触屏位置
        return super.dispatchTouchEvent(ev);
    }
}
