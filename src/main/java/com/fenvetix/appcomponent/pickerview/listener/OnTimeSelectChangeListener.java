/*
 * Receives the new Date whenever the time picker selection changes.
 */
package com.fenvetix.appcomponent.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
