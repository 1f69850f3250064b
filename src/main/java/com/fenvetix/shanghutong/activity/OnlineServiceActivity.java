/*
 * Web page that resizes its content when the soft keyboard appears or disappears. A global layout
 * listener on the first child of android.R.id.content calls adjustLayoutForKeyboard on every
 * layout pass. That method compares the window's visible height with the last recorded value and
 * sets the child's height to match. usableHeightPrevious is the state carried between passes.
 */
package com.fenvetix.shanghutong.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 网页页面，软键盘弹出时调整内容区高度
 */
public class OnlineServiceActivity extends ThirdWebActivity{
    private View childOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Last visible height acted on. It starts at 0, so the first layout pass always runs the
     * adjustment.
     */
    int usableHeightPrevious;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
    }

    private void setupKeyboardListener(){
        // Runs after super.onCreate, which must already have set the content view, otherwise
        // getChildAt(0) has no child.
        FrameLayout content = (FrameLayout) this.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayoutForKeyboard();
            }
        });
        // The cached params object is edited in place, and requestLayout applies the new height.
        frameLayoutParams = (FrameLayout.LayoutParams)childOfContent.getLayoutParams();
    }

    private void adjustLayoutForKeyboard(){
        int usableHeightNow = getVisibleHeight();
        // Work happens only when the visible height changes. This also stops the layout pass that
        // requestLayout triggers from resizing again.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            Display display = getWindowManager().getDefaultDisplay();
            display.getWidth();
            int screenHeight = display.getHeight();

            // The smaller of the root view height and the display height is taken as the full,
            // keyboard-free height.
            int realSansKeyboard = Math.min(usableHeightSansKeyboard,screenHeight);
            int heightDifferen = realSansKeyboard - usableHeightNow;
            // A loss of more than a quarter counts as the keyboard being shown. With a full height
            // of 2000 and a visible height of 1200, the difference is 800, which is over 500, so
            // the height becomes 1200. With a visible height of 1900 the difference is 100, so the
            // height returns to 2000.
            if (heightDifferen > (realSansKeyboard/4)) {
                // 键盘弹出来了
                frameLayoutParams.height = realSansKeyboard - heightDifferen;
            }else{
                // 键盘收起了
                frameLayoutParams.height = realSansKeyboard;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int getVisibleHeight(){
        Rect r = new Rect();
        // Fills r with the part of the window not covered by system decorations or the keyboard.
        childOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
