/*
 * Forwards every touch the RecyclerView sees to a GestureDetector, which turns taps into calls on
 * up to three optional listeners. Each listener gets the RecyclerView, the child under the finger
 * and that child's adapter position. Touches are only observed, never intercepted, so scrolling
 * and the items' own touch handling go on as before. The listener fields are read when a gesture
 * fires, so the setters may be called at any time, and passing null switches a gesture off.
 */
package com.fenvetix.koalaui.widget.recyclerview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps on a RecyclerView's items into item click, double-click and long-click calls.
 */
public class OnItemTouchDetector implements RecyclerView.OnItemTouchListener {
    private final RecyclerView mRecyclerView;
    private final GestureDetector mGestureDetector;
    private OnItemClickListener mOnItemClickListener;
    private OnItemDoubleClickListener mOnItemDoubleClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public OnItemTouchDetector(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        // SimpleOnGestureListener also serves as the double-tap listener, so onSingleTapConfirmed
        // fires only after the double-tap timeout passes with no second tap. Single clicks
        // therefore arrive a little late, and a double tap gives onDoubleTap with no single click.
        this.mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mOnItemClickListener != null) {
                    // getChildAdapterPosition can be RecyclerView.NO_POSITION (-1) for a child
                    // whose adapter position is unknown, such as one being removed, so listeners
                    // should check it.
                    mOnItemClickListener.onItemClick(mRecyclerView, child, mRecyclerView.getChildAdapterPosition(child));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mOnItemDoubleClickListener != null) {
                    mOnItemDoubleClickListener.onItemDoubleClick(mRecyclerView, child, mRecyclerView.getChildAdapterPosition(child));
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(mRecyclerView, child, mRecyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemDoubleClickListener(OnItemDoubleClickListener listener) {
        this.mOnItemDoubleClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false after feeding the event means the RecyclerView never routes later events
        // to onTouchEvent below, which is why that method can stay empty.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View child, int position);
    }

    public interface OnItemDoubleClickListener {
        void onItemDoubleClick(RecyclerView parent, View child, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView parent, View child, int position);
    }
}
