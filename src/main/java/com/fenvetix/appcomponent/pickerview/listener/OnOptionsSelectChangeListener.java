/*
 * Reports the three option indices whenever the picker selection changes.
 */
package com.fenvetix.appcomponent.pickerview.listener;

/** 供用户使用的 选项改变 回调*/
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
