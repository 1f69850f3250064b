package com.fenvetix.koalaui.widget.recyclerview;

/**
 * The touch listener for view holder to update UI.
 */
public interface ViewHolderItemTouchListener {
    /**
     * Both calls let a view holder update its own UI for its item.
     */
    void onItemClear();

    void onItemSelected();
}
