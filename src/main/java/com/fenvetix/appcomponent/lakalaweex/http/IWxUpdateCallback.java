/*
 * Reports whether a Weex update succeeded through a single boolean callback.
 */
package com.fenvetix.appcomponent.lakalaweex.http;

/**
 * Weex 更新回调
 */

public interface IWxUpdateCallback {
    void onUpdateResult(boolean isSucc);
}
