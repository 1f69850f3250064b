/*
 * Singleton registry of activities: addActivity appends an entry, and removeActivity deletes every
 * entry for that activity.
 */
package com.fenvetix.shanghutong.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in creation order. Weak references let finished activities be
 * collected.
 */
public class AppActivityManager {

    private static final AppActivityManager instance = new AppActivityManager();

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private AppActivityManager() {
    }

    public static AppActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check, so adding one activity twice stores two references.
        mActivities.add(new WeakReference<>(activity));
    }

    public void removeActivity(Activity activity) {
        // Walking backwards means remove(i) shifts only entries already visited, and the same pass
        // drops references whose activity has been collected.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity ac = mActivities.get(i).get();
            if (ac == null || ac == activity) {
                mActivities.remove(i);
            }
        }
    }
}
