/*
 * Keeps a stack of open Weex activities as weak references, oldest first and newest at the end, so
 * tracking a page does not keep it alive. It closes pages on request: the top one, those with
 * given URLs, those above a URL match, the presented ones on top, or all but the oldest. Entries
 * whose activity has been collected are not removed at once; they are dropped whenever a walk over
 * the list meets them.
 */
package com.fenvetix.appcomponent.lklpureweex.manager;

import android.text.TextUtils;

import com.fenvetix.appcomponent.lklpureweex.activity.WxBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager<T extends WxBaseActivity> {

    private static class ActivityInstance {
        private static final ActivityManager mInstance = new ActivityManager();
    }

    private List<WeakReference<T>> mActivities;

    public static ActivityManager getInstance() {
        return ActivityInstance.mInstance;
    }

    public ActivityManager() {
        mActivities = new ArrayList<>();
    }

    /**
     * Walks down from the newest entry, dropping cleared references, and returns the first live
     * activity. With removeFromList it also takes that entry out. It returns null when no live
     * entry remains.
     */
    private T getTopActivity(boolean removeFromList) {

        if (mActivities.isEmpty())
            return null;

        for (int i = mActivities.size() - 1; i >= 0; i--) {
            WxBaseActivity topActivity = mActivities.get(i).get();
            if (topActivity == null) {
                mActivities.remove(i);
            } else {
                if (removeFromList)
                    mActivities.remove(i);
                return (T) topActivity;
            }
        }

        return null;
    }

    public void addActivity(T activity) {
        mActivities.add(new WeakReference<T>(activity));
    }

    //关闭指定url的界面
    public void cleanPage(String[] urls) {
        //判断是否为空
        if (mActivities.isEmpty() || urls == null || urls.length == 0) {
            return;
        }

        for (int i = 0; i < urls.length; i++) {
            // Scans front to back for each URL. After a removal, i1 is stepped back so the entry
            // shifted into slot i1 is not skipped. Example: [A(x), B(y), C(x)] with urls {x}
            // removes and finishes A and C and leaves [B].
            for (int i1 = 0; i1 < mActivities.size(); i1++) {
                WxBaseActivity topActivity = mActivities.get(i1).get();
                if (topActivity == null) {
                    mActivities.remove(i1);
                    i1--;
                    continue;
                }
                String url = topActivity.getUrl();
                if (url != null && url.equals(urls[i])) {
                    // WeakReference does not override equals, so removing by object drops exactly
                    // this entry.
                    mActivities.remove(mActivities.get(i1));
                    topActivity.finish();
                    i1--;
                }
            }
        }


    }

    public void dismissActivity() {
        if (mActivities.isEmpty())
            return;

        // Finishes live pages from the top while isPresent reports true, and stops at the first
        // page that does not. That page and everything below it stay open.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            WxBaseActivity wxBaseActivity = mActivities.get(i).get();
            if (wxBaseActivity == null) {
                mActivities.remove(i);
            } else {
                if (wxBaseActivity.isPresent()) {
                    mActivities.remove(i);
                    wxBaseActivity.finish();
                } else {
                    return;
                }
            }
        }
    }

    public void finishTopActivity() {
        WxBaseActivity topActivity = getTopActivity(true);
        if (topActivity != null)
            topActivity.finish();
    }

    public T getTopActivity() {
        return getTopActivity(false);
    }

    public void goBack(String backUrl) {

        if (mActivities.isEmpty())
            return;

        if (TextUtils.isEmpty(backUrl)) {
            finishTopActivity();
            return;
        }

        // Closes pages from the top down until it reaches one whose URL contains backUrl. Example:
        // [home, list, detail] with backUrl "list" finishes detail and leaves [home, list]. If
        // nothing matches, every page is finished and the list ends empty.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            WxBaseActivity wxBaseActivity = mActivities.get(i).get();
            if (wxBaseActivity == null) {
                mActivities.remove(i);
                continue;
            }

            String url = wxBaseActivity.getUrl();

            // The matching page stays open and stays in the list.
            if (!TextUtils.isEmpty(url) && url.contains(backUrl)) {
                return;
            }

            mActivities.remove(i);
            wxBaseActivity.finish();

        }
    }

    public void popToTop() {
        Iterator<WeakReference<T>> it = mActivities.iterator();
        // Iterating oldest first, the first live activity is kept and every later live one is
        // removed and finished. Cleared references are dropped either way.
        boolean isRetain = false;
        while (it.hasNext()) {
            WxBaseActivity wxBaseActivity = it.next().get();
            if (wxBaseActivity != null) {
                if (!isRetain) {
                    isRetain = true;
                } else {
                    it.remove();
                    wxBaseActivity.finish();
                }

            } else {
                it.remove();
            }

        }

    }

    public void removeActivity(T t) {
        if (mActivities.isEmpty())
            return;

        for (int i = mActivities.size() - 1; i >= 0; i--) {
            WxBaseActivity wxBaseActivity = mActivities.get(i).get();
            if (wxBaseActivity == null) {
                mActivities.remove(i);
            } else {
                // Matches by identity. Only the newest matching entry is removed, and the activity
                // itself is not finished.
                if (t == wxBaseActivity) {
                    mActivities.remove(i);
                    return;
                }
            }
        }
    }

    public void removeAllActivity() {
        for (WeakReference<T> activityRef : mActivities) {
            WxBaseActivity wxBaseActivity = activityRef.get();
            if (wxBaseActivity != null) {
                wxBaseActivity.finish();
            }
        }
        // Clearing after the loop, not inside it, avoids changing the list while the for-each
        // iterator is walking it.
        mActivities.clear();
    }


}
