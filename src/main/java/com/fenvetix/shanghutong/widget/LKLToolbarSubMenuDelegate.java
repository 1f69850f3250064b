/*
 * Contract for attaching a sized sub-menu of items to an anchor view and later removing it by that
 * same anchor. Item clicks and open/close changes are reported through the two nested listeners.
 */
package com.fenvetix.shanghutong.widget;

import android.view.View;

import java.util.List;

public interface LKLToolbarSubMenuDelegate {

    void addSubMenu(View anchorView, int width, int height,List<Object> items, SubMenuClickListener listener, SubMenuStatusListener statusListener);

    void removeSubMenu(View anchorView);

    interface SubMenuStatusListener {
        void open();

        void close();
    }

    interface SubMenuClickListener {
        /**
         * @param position 被点击时的position
         * @param menu     参数data中的 menu
         */
        void onItemClick(int position, Object menu);
    }
}
