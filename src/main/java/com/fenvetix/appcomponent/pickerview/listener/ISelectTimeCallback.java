/*
 * Notifies that the selected time in a time picker changed.
 */
package com.fenvetix.appcomponent.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
