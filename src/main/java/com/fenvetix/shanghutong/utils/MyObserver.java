/*
 * Callback that MyObserverManager.doCallBack invokes with the map given for the observer's key.
 */
package com.fenvetix.shanghutong.utils;

import java.util.HashMap;

public interface MyObserver {
    void update(HashMap data);
}
