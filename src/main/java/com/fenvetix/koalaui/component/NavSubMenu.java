/*
 * Shows a popup list of options for a toolbar item and tracks which option is selected. The
 * constructor builds one TextView row per option, each as tall as the toolbar with a third of that
 * height as side padding, and wraps the rows in a focusable PopupWindow. changeVisibility opens
 * and closes the popup, placing it either centered under the anchor or dropped down at the
 * anchor's end edge. Clicking a row records it as selected, recolors every row, closes the popup
 * and then reports the position and option to the click listener. The open/close listener gets
 * open() when the popup is shown and close() on every dismissal.
 */
package com.fenvetix.koalaui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A toolbar sub-menu: a popup list of options under its anchor view. Each option is one row of the
 * toolbar's height; the selected one is drawn in the accent color.
 */
public class NavSubMenu {

    /**
     * WRAP_CONTENT sizes the popup to its widest row; MATCH_PARENT makes it as wide as its window
     * allows.
     */
    public enum Width {
        WRAP_CONTENT,
        MATCH_PARENT
    }

    /**
     * CENTER_POP centers the popup horizontally right below the anchor; RIGHT_POP drops it under
     * the anchor, aligned to the anchor's end edge.
     */
    public enum Type {
        CENTER_POP,
        RIGHT_POP
    }

    public static class Option {
        private final CharSequence title;

        public Option(CharSequence title) {
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public interface OnSubMenuOptionClickListener {
        void onSubMenuOptionClick(int position, Option option);
    }

    public interface OnSubMenuOpenOrCloseListener {
        void open();

        void close();
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#3db3f9");

    private final View anchorView;
    private final Type type;
    private final OnSubMenuOpenOrCloseListener statusListener;
    private final PopupWindow popupWindow;
    private final List<TextView> rows = new ArrayList<TextView>();
    /**
     * Index of the highlighted row; it starts at the index passed in, and an index outside the
     * list highlights no row.
     */
    private int selected;

    public NavSubMenu(View anchorView, Width width, int toolbarSize, final List<Option> options,
                      final OnSubMenuOptionClickListener clickListener,
                      final OnSubMenuOpenOrCloseListener statusListener, int index, Type type) {
        this.anchorView = anchorView;
        this.type = type;
        this.statusListener = statusListener;
        this.selected = index;
        Context context = anchorView.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // E.g. a toolbar size of 168 px gives 56 px of padding on each side of the text.
        int padding = toolbarSize / 3;
        for (int i = 0; i < options.size(); i++) {
            // Final copy of the loop index, so each row's click listener keeps its own position.
            final int position = i;
            TextView row = new TextView(context);
            row.setText(options.get(i).getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored and the rows recolored before the popup closes, so
                    // the next opening shows the new choice.
                    selected = position;
                    updateRows();
                    // popupWindow is assigned later in the constructor, but this only runs on a
                    // click, after construction; the dismissal also triggers the close callback
                    // before the click listener is told.
                    popupWindow.dismiss();
                    clickListener.onSubMenuOptionClick(position, options.get(position));
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, toolbarSize));
            rows.add(row);
        }
        updateRows();
        // The last argument makes the popup focusable, so it takes touches and the back key; the
        // height wraps the rows.
        popupWindow = new PopupWindow(list,
                width == Width.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with setOutsideTouchable lets a touch outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a row click, a toggle, the back key or an
                // outside touch, so statusListener must not be null.
                statusListener.close();
            }
        });
    }

    /**
     * Opens the menu when it is closed and closes it when it is open.
     */
    public void changeVisibility() {
        // A call while the popup is open closes it; close() is then reported by the dismiss
        // listener rather than here.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (type == Type.CENTER_POP) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // The anchor's window y plus its height puts the popup's top at the anchor's bottom
            // edge, e.g. an anchor at y=120 with height 56 gives y=176.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    location[1] + anchorView.getHeight());
        } else if (type == Type.RIGHT_POP) {
            // END gravity aligns the popup's end edge with the anchor's end edge.
            popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.END);
        } else {
            // Any other type, e.g. null, gives a plain drop-down at the anchor's start.
            popupWindow.showAsDropDown(anchorView);
        }
        statusListener.open();
    }

    private void updateRows() {
        // Recolors every row, so the previously selected row goes back to the normal color.
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
