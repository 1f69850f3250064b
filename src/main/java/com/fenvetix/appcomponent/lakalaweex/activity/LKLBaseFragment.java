/*
 * Fragment base that lets subclasses claim the back key and filter repeated clicks.
 */
package com.fenvetix.appcomponent.lakalaweex.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：返回键处理和防重复点击
 */
public class LKLBaseFragment extends Fragment {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long mLastClickTime;
    private int mLastClickId;

    /**
     * @return true 表示已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return true 表示同一视图在间隔内被再次点击
     */
    public boolean isFastClick(View v) {
        long now = System.currentTimeMillis();
        // A click on the same id within 1000 ms counts as fast. Clicks at 0 and 600 ms give true;
        // clicks at 0 and 1000 ms give false. Every call resets the stored time and id.
        boolean fast = v.getId() == mLastClickId && now - mLastClickTime < MIN_CLICK_INTERVAL;
        mLastClickId = v.getId();
        mLastClickTime = now;
        return fast;
    }
}
