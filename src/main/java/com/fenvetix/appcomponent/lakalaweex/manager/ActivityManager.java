/*
 * Keeps a stack of open activities as weak references, with the bottom at index 0 and the newest
 * last, so the stack itself does not keep a screen alive. Pages are added and removed as they open
 * and close, and the other methods read the top or finish ranges of the stack, such as everything
 * above a matching url or every presented page on top. Entries whose Activity was collected are
 * pruned only when a scan reaches them. The single instance comes from a holder class on the first
 * getInstance call.
 */
package com.fenvetix.appcomponent.lakalaweex.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.activity.CommonBasicActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @param <T> 要操作的Activity
 */
@SuppressWarnings("WeakerAccess")
public class ActivityManager<T extends CommonBasicActivity> {

    private Activity mHomeOrMainActivity;

    /**
     * 单例模式
     */
    private static class ActivityInstance{
        private static final ActivityManager mInstance = new ActivityManager();
    }

    public static ActivityManager getInstance(){
        return ActivityInstance.mInstance;
    }

    private List<WeakReference<T>> mActivities = new ArrayList<>();

    public void addActivity(T activity) {
        mActivities.add(new WeakReference<>(activity));
    }

    /**
     * Scans from the top, dropping cleared references along the way, and removes only the first
     * entry holding this same object. An older duplicate further down stays.
     */
    public void removeActivity(T activity) {
        if (mActivities.isEmpty()) return;

        int i, size = mActivities.size();
        for (i = size - 1; i >= 0; i--) {
            T ac = mActivities.get(i).get();
            if (ac == null) mActivities.remove(i);
            else if (activity == ac){
                mActivities.remove(i);
                break;
            }
        }
    }

    /**
     * 获取top activity
     *
     * @return top activity
     */
    public T getTopActivity() {
        return getTopActivity(false);
    }

    /**
     * Walks down from the top, pruning cleared entries, and returns the first live Activity, also
     * removing it when remove is true. Returns null if the walk empties the list.
     */
    private T getTopActivity(boolean remove) {
        if (mActivities.isEmpty()) return null;

        T ret = null;
        int i, size = mActivities.size();
        for (i = size - 1; i >= 0; i--) {
            ret = mActivities.get(i).get();
            if (ret == null) {
                mActivities.remove(i);
            } else{
                if (remove) {
                    mActivities.remove(i);
                }
                break;
            }
        }
        return ret;
    }


    /**
     * 结束stack中的栈顶的Activity
     */
    public void finishTopActivity() {
        T activity = getTopActivity(true);
        if (activity != null)
            activity.finish();
    }

    /**
     * 判断Activity堆栈是否为空
     *
     * @return 为空
     */
    public boolean isEmpty() {
        // Counts cleared references too, so it can return false when no live Activity remains.
        return mActivities == null || mActivities.size() <= 0;
    }

    /**
     * 移除所有Activity,包括栈底的
     */
    public void removeAllActivity() {
        // Finishes the live entries from bottom to top, then drops all references at once.
        for (WeakReference<T> av : mActivities) {
            T activity = av.get();
            if (activity != null)
                activity.finish();
        }
        mActivities.clear();
    }

    /**
     * 只保留最先加入的Activity
     */
    public void popToTop() {
        popToTop(false);
    }

    /**
     * other method
     *
     * @param closeTop 是否关闭全部Activity，为false时保留最先加入的Activity
     */
    public void popToTop(boolean closeTop) {

        // isTop records that the bottom-most live Activity has been kept. Example: for [A,
        // cleared, B, C] with closeTop false, A is kept, the cleared entry is dropped, and B and C
        // are finished; with closeTop true all three are finished.
        boolean isTop = false;
        Iterator<WeakReference<T>> it = mActivities.iterator();
        while (it.hasNext()) {
            T av = it.next().get();
            if (av != null) {
                if (!closeTop && !isTop) {
                    isTop = true;
                } else {
                    it.remove();
                    av.finish();
                }
            } else {
                it.remove();
            }
        }
    }

    public void goBack(String link) {
        if (mActivities.isEmpty()) return;
        if (TextUtils.isEmpty(link)) {
            finishTopActivity();
        } else {
            int i, size = mActivities.size();
            // The loop stops at index 1, so the bottom Activity is never finished here. Pages are
            // finished from the top down until one whose url contains link. Example: for [Home,
            // List with url .../list, Detail] and link list, only Detail is finished; with no
            // match, everything but Home is finished.
            for (i = size - 1; i >= 1; i--) {
                T tt = mActivities.get(i).get();
                if (tt != null) {
                    String url = tt.getUrl();
                    if (!TextUtils.isEmpty(url) && url.contains(link))
                        break;
                    mActivities.remove(i);
                    tt.finish();
                } else {
                    mActivities.remove(i);
                }
            }
        }
    }

    /**
     *  移除特定url的页面
     * @param urls 要移除页面的url
     *
     */
    public void cleanPage(String[] urls){
        if (mActivities.isEmpty()
                || (urls == null || urls.length == 0))  return;

        for (int i = 0; i < urls.length; i++) {
            for (int j = mActivities.size() - 1; j >= 0; j--) {
                T  tt = mActivities.get(j).get();
                // Matches urls exactly, unlike the contains check in goBack. Every page with that
                // url is removed, and walking downward keeps the lower indices valid after each
                // removal.
                if (tt != null && !TextUtils.isEmpty(tt.getUrl()) && tt.getUrl().equals(urls[i])){
                    mActivities.remove(j);
                    tt.finish();
                }
            }
        }
    }

    /**
     * 结束栈中顶部所有以present方式打开的Activity
     */
    public void dismissActivity() {
        if (mActivities.isEmpty()) return;

        int i, size = mActivities.size();
        // Finishes presented pages from the top until the first page not opened as present; pages
        // below that one stay, even if they were presented.
        for (i = size - 1; i >= 0; i--) {
            T ac = mActivities.get(i).get();
            if (ac == null) {
                mActivities.remove(i);
            }else if (!ac.isPresent()) {
                break;
            }else {
                mActivities.remove(i);
                ac.finish();
            }
        }
    }

    /**
     * activity数量
     *
     * @return 总数
     */
    public int activitiesCount() {
        // Includes cleared references that have not been pruned yet.
        return mActivities.size();
    }

    /**
     * 当前app的前后台状态
     *
     * @return 前台
     */
    public static boolean isOnForeground() {
        Context context = WXApplication.mInstance;
        String packageName = context.getPackageName();
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        // Looks for the process whose name matches the package, and its importance gives the
        // answer. If no such process is listed, the app counts as background.
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

}
