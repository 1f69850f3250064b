/*
 * Reports the confirmed three option indices with a view, or a cancel.
 */
package com.fenvetix.appcomponent.pickerview.listener;

import android.view.View;

/** 供用户使用的 选项确认 回调 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
    void onCancel();
}
