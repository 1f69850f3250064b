/*
 * Keeps at most one MyObserver per string key in a map created on first registration. doCallBack
 * looks up the key and hands the data to that observer, doing nothing for an unknown key and
 * swallowing any exception the observer throws.
 */
package com.fenvetix.shanghutong.utils;

import java.util.HashMap;

//负责管理观察者
public class MyObserverManager {
    private HashMap<String, MyObserver> mHashMap;
    private static final MyObserverManager mManager = new MyObserverManager();

    public static synchronized MyObserverManager getInstance() {
        return mManager;
    }

    /**
     * The first registration for a key wins. A second regObserver with the same key is ignored, so
     * to replace an observer, remove the old one first.
     */
    public void regObserver(String key, MyObserver observer) {
        if (mHashMap == null) {
            mHashMap = new HashMap<>();
        }
        if (mHashMap.containsKey(key)) {
            return;
        }
        mHashMap.put(key, observer);
    }

    public void removeMyObserver(String key) {
        if (mHashMap == null) {
            return;
        }
        if (!mHashMap.containsKey(key)) {
            return;
        }
        mHashMap.remove(key);
    }

    /**
     * Removes the entry only when the stored observer is this very instance, so an outdated owner
     * cannot unregister a newer observer under the same key.
     */
    public void removeMyObserver(String key, MyObserver observer) {
        if (mHashMap != null && mHashMap.get(key) == observer) {
            mHashMap.remove(key);
        }
    }

    public void doCallBack(String key, HashMap data) {
        if (mHashMap == null) {
            return;
        }
        if (!mHashMap.containsKey(key)) {
            return;
        }
        try {
            MyObserver temp = mHashMap.get(key);
            temp.update(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
