/*
 * Keeps one process-wide table of Weex JS callbacks keyed by string id, so one piece of code can
 * store a callback and another can later fetch or drop it by the same id.
 */
package com.fenvetix.shanghutong.utils;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class WeexObserverManager {

    /**
     * Created lazily by the first add; until then lookups return null and removals do nothing.
     * Adding an id that already exists replaces its callback.
     */
    private HashMap<String, JSCallback> mHashMap;

    // 单例实例（类加载时创建）
    private static final WeexObserverManager mManager = new WeexObserverManager();

    // 获取对外实例
    public static synchronized WeexObserverManager getInstance() {
        return mManager;
    }

    public void removeObserver(String id) {
        if (mHashMap == null) {
            return;
        }

        if (!mHashMap.containsKey(id)) {
            return;
        }

        mHashMap.remove(id);
    }

    public void addWeexCallBack(String id, JSCallback callback) {
        if (mHashMap == null) {
            mHashMap = new HashMap<>();
        }
        mHashMap.put(id, callback);
    }

    public JSCallback getWeexCallBack(String id) {
        if (mHashMap == null) {
            return null;
        }

        if (!mHashMap.containsKey(id)) {
            return null;
        }

        return mHashMap.get(id);
    }


}
