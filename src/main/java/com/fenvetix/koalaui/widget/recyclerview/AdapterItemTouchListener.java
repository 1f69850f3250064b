package com.fenvetix.koalaui.widget.recyclerview;

/**
 * The touch listener for adapter to control hold item moving.
 */
public interface AdapterItemTouchListener {
    /**
     * LKLRecyclerView hands any adapter implementing this to its drag-and-swipe callback.
     */
    void onMove(int fromPosition, int toPosition);

    void onSwiped(int position);

    int disabledDragItemPosition();
}
