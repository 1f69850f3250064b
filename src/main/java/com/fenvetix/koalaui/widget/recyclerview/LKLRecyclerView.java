/*
 * A RecyclerView that adds item click, double-click and long-click callbacks plus drag and swipe
 * support. An OnItemTouchDetector registered as an item touch listener reports gestures back to
 * this view, which forwards each one to the listener stored in ListenerInfo; an ItemTouchHelper
 * driven by LKLCallbackImpl handles drag and swipe, and an adapter that implements
 * AdapterItemTouchListener is handed to that callback in setAdapter.
 */
package com.fenvetix.koalaui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LKLRecyclerView extends RecyclerView
        implements OnItemTouchDetector.OnItemClickListener,
        OnItemTouchDetector.OnItemDoubleClickListener,
        OnItemTouchDetector.OnItemLongClickListener {
    private final ItemTouchHelper mTouchHelper;
    private final LKLCallbackImpl mCallback;
    private ListenerInfo mListenerInfo;
    private OnItemTouchDetector mOnItemTouchDetector;

    public LKLRecyclerView(Context context) {
        this(context, null);
    }

    public LKLRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LKLRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initDefaultTouchListener();
        this.mCallback = new LKLCallbackImpl();
        // ItemTouchHelper queries its callback during each gesture, so later changes made to
        // mCallback through the methods below need no re-attach.
        this.mTouchHelper = new ItemTouchHelper(this.mCallback);
        this.mTouchHelper.attachToRecyclerView(this);
    }

    private void initDefaultTouchListener() {
        mOnItemTouchDetector = new OnItemTouchDetector(this);
        this.addOnItemTouchListener(mOnItemTouchDetector);
    }

    /**
     * Created on first use; later calls return the same instance, so all three listeners share one
     * holder.
     */
    private ListenerInfo getListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new ListenerInfo();
        return mListenerInfo;
    }

    public void addDisabledDragType(int itemType) {
        // mCallback is final but assigned only after the superclass constructor returns, so the
        // null check covers calls that arrive before that.
        if (null != this.mCallback) this.mCallback.addDisabledDragType(itemType);
    }

    public void setDragable(boolean canDrag) {
        if (null != this.mCallback) this.mCallback.setDragable(canDrag);
    }

    public void setSwipeable(boolean swipeable) {
        if (null != this.mCallback) this.mCallback.setSwipeable(swipeable);
    }

    public ItemTouchHelper getItemTouchHelper() {
        return this.mTouchHelper;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Adapters that don't implement AdapterItemTouchListener leave the callback's previous
        // listener in place.
        if (null != this.mCallback && AdapterItemTouchListener.class.isInstance(adapter)) {
            this.mCallback.setAdapterItemTouchListener((AdapterItemTouchListener) adapter);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View child, int position) {
        // A null stored listener means the gesture is ignored, which is also how passing null to
        // the setter clears it.
        if (this.getListenerInfo().mOnItemClickListener != null) {
            this.getListenerInfo().mOnItemClickListener.onItemClick(parent, child, position);
        }
    }

    @Override
    public void onItemDoubleClick(RecyclerView parent, View child, int position) {
        if (this.getListenerInfo().mOnItemDoubleClickListener != null) {
            this.getListenerInfo().mOnItemDoubleClickListener.onItemDoubleClick(parent, child, position);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView parent, View child, int position) {
        if (this.getListenerInfo().mOnItemLongClickListener != null) {
            this.getListenerInfo().mOnItemLongClickListener.onItemLongClick(parent, child, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (mOnItemTouchDetector != null) {
            // Registers this view, not the caller's listener, with the detector; the detector's
            // callback lands in onItemClick above, which forwards to the stored listener, so
            // replacing the listener later needs no new registration.
            mOnItemTouchDetector.setOnItemClickListener(this);
        }
        this.getListenerInfo().mOnItemClickListener = listener;
    }

    public void setOnItemDoubleClickListener(OnItemDoubleClickListener listener) {
        if (mOnItemTouchDetector != null) {
            mOnItemTouchDetector.setOnItemDoubleClickListener(this);
        }
        this.getListenerInfo().mOnItemDoubleClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (mOnItemTouchDetector != null) {
            mOnItemTouchDetector.setOnItemLongClickListener(this);
        }
        this.getListenerInfo().mOnItemLongClickListener = listener;
    }

    /**
     * Inner holder, one per view via getListenerInfo, whose fields all start null.
     */
    private class ListenerInfo {
        public OnItemClickListener mOnItemClickListener;
        public OnItemDoubleClickListener mOnItemDoubleClickListener;
        public OnItemLongClickListener mOnItemLongClickListener;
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
