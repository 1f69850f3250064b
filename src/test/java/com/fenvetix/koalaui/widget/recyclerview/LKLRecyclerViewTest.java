/*
 * Drives LKLRecyclerView with real touch events through a three-row adapter and holder that log
 * every listener call into one list, which each test compares in order. Rows are 100 px high, so y
 * 50, 150 and 250 hit rows 0, 1 and 2. touch() keeps one down time per gesture, and idle()
 * advances virtual time for long-press and drop timing. Drag and swipe start from the list's item
 * touch helper after a down event.
 */
package com.fenvetix.koalaui.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of three rows, 100 px high, whose adapter and holders take the list's item touch calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LKLRecyclerViewTest {

    /**
     * Shared log of click, long-press, select, move, swipe and clear calls, in order.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Returned by the adapter as its fixed row; -1 matches none of the positions 0 to 2, so no row
     * is fixed until a test sets it.
     */
    private int fixedPosition = -1;
    private LKLRecyclerView list;
    /**
     * Set on each DOWN and reused for the later events so they read as one gesture.
     */
    private long downTime;

    /**
     * The holder receives the selected and clear calls for its own row and logs its adapter
     * position.
     */
    class Row extends RecyclerView.ViewHolder implements ViewHolderItemTouchListener {
        Row(TextView view) {
            super(view);
        }

        @Override
        public void onItemClear() {
            calls.add("clear " + getAdapterPosition());
        }

        @Override
        public void onItemSelected() {
            calls.add("selected " + getAdapterPosition());
        }
    }

    /**
     * The adapter answers moves, swipes and the fixed row; onMove only logs and changes no data.
     */
    class Rows extends RecyclerView.Adapter<Row> implements AdapterItemTouchListener {
        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // The fixed 100 px height sets the row bands the touch coordinates rely on.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Row(view);
        }

        @Override
        public void onBindViewHolder(Row holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public void onMove(int fromPosition, int toPosition) {
            calls.add("move " + fromPosition + ">" + toPosition);
        }

        @Override
        public void onSwiped(int position) {
            calls.add("swiped " + position);
        }

        @Override
        public int disabledDragItemPosition() {
            return fixedPosition;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new LKLRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows());
        activity.setContentView(list);
        // Idling lays out the list so its holders exist before row() looks them up.
        idle(0);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private Row row(int position) {
        // Returns null if the row has no holder in the current layout.
        return (Row) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tapsAndLongPressesReachTheItemListeners() {
        list.setOnItemClickListener((parent, child, position) -> calls.add("click " + position));
        list.setOnItemLongClickListener((parent, child, position) -> calls.add("long " + position));

        touch(MotionEvent.ACTION_DOWN, 10, 150);
        touch(MotionEvent.ACTION_UP, 10, 150);
        // 500 ms between gestures keeps the tap and the next press apart.
        idle(500);
        touch(MotionEvent.ACTION_DOWN, 10, 250);
        // Holding 1000 ms runs past the long-press delay, so the press becomes a long click and
        // its UP adds no click.
        idle(1000);
        touch(MotionEvent.ACTION_UP, 10, 250);
        assertEquals(Arrays.asList("click 1", "long 2"), calls);
    }

    @Test
    public void rowsDragOnlyOnceEnabledAndNeverTheAdaptersFixedOne() {
        // Before setDragable(true), startDrag logs nothing.
        list.getItemTouchHelper().startDrag(row(0));
        assertEquals(0, calls.size());

        list.setDragable(true);
        fixedPosition = 2;
        // The adapter's fixed position 2 blocks this drag, so still nothing is logged.
        list.getItemTouchHelper().startDrag(row(2));
        assertEquals(0, calls.size());

        // The DOWN gives the touch helper the start point the moves are measured from.
        touch(MotionEvent.ACTION_DOWN, 10, 50);
        list.getItemTouchHelper().startDrag(row(0));
        touch(MotionEvent.ACTION_MOVE, 10, 110);
        // Two moves carry row 0 down 120 px, over row 1, which yields one move 0>1.
        touch(MotionEvent.ACTION_MOVE, 10, 170);
        touch(MotionEvent.ACTION_UP, 10, 170);
        // 1000 ms lets the drop finish so the holder's clear call is logged.
        idle(1000);
        assertEquals(Arrays.asList("selected 0", "move 0>1", "clear 0"), calls);
    }

    @Test
    public void aSwipeAcrossTheRowReachesTheAdapter() {
        list.setSwipeable(true);
        touch(MotionEvent.ACTION_DOWN, 10, 150);
        list.getItemTouchHelper().startSwipe(row(1));
        // Moves of 140 and then 290 px to the right carry row 1 far enough to be swiped.
        touch(MotionEvent.ACTION_MOVE, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 300, 150);
        touch(MotionEvent.ACTION_UP, 300, 150);
        idle(1000);
        assertEquals(Arrays.asList("selected 1", "swiped 1"), calls);
    }
}
