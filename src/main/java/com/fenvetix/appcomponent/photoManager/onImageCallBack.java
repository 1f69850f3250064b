/*
 * Receives the picked or captured image path from ImageActivity.
 */
package com.fenvetix.appcomponent.photoManager;

public interface onImageCallBack {
    void onResult(String patch);
}
