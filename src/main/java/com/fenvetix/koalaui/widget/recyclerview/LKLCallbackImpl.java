/*
 * Tells ItemTouchHelper which items may be dragged or swiped and passes the results on. Dragging
 * requires the drag switch to be on, an item type not in the disabled set, and a position other
 * than the one the adapter listener excludes; swiping only requires the swipe switch. Moves and
 * swipes are reported to the adapter listener by adapter position. Holders that implement the
 * holder listener are told when a drag or swipe picks them up and when they are released.
 */
package com.fenvetix.koalaui.widget.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Drag and swipe rules of LKLRecyclerView: off until enabled, item types and the adapter's
 * position can be kept from dragging; moves and swipes go to the adapter, selection to the holder.
 */
public class LKLCallbackImpl extends ItemTouchHelper.Callback {
    private final Set<Integer> mDisabledDragTypes = new HashSet<>();
    private AdapterItemTouchListener mAdapterItemTouchListener;
    /**
     * Both switches start off, so nothing can be dragged or swiped until they are set.
     */
    private boolean mDragable;
    private boolean mSwipeable;

    public void addDisabledDragType(int itemType) {
        mDisabledDragTypes.add(itemType);
    }

    public void setDragable(boolean canDrag) {
        this.mDragable = canDrag;
    }

    public void setSwipeable(boolean swipeable) {
        this.mSwipeable = swipeable;
    }

    public void setAdapterItemTouchListener(AdapterItemTouchListener listener) {
        this.mAdapterItemTouchListener = listener;
    }

    private boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        // Checked for each holder, e.g. with type 2 disabled, every item of type 2 stays in place
        // even while dragging is on.
        return mDragable && !mDisabledDragTypes.contains(viewHolder.getItemViewType())
                && (mAdapterItemTouchListener == null
                || mAdapterItemTouchListener.disabledDragItemPosition() != viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging allows all four directions, so items can move in grids as well as in lists.
        int dragFlags = canDrag(viewHolder) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        int swipeFlags = mSwipeable ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The target is checked too, so a dragged item can't take the place of an item that could
        // not be dragged itself; without an adapter listener no move is accepted.
        if (mAdapterItemTouchListener == null || !canDrag(target)) {
            return false;
        }
        // Returning true tells ItemTouchHelper that the item now sits at the target's position.
        mAdapterItemTouchListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (mAdapterItemTouchListener != null) {
            // Only the position is passed on; the swipe direction is dropped.
            mAdapterItemTouchListener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe is reported here; the release is reported through
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ViewHolderItemTouchListener) {
            ((ViewHolderItemTouchListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ViewHolderItemTouchListener) {
            ((ViewHolderItemTouchListener) viewHolder).onItemClear();
        }
    }
}
