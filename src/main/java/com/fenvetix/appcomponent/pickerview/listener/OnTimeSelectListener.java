/*
 * Receives the confirmed Date and a view when a time is chosen.
 */
package com.fenvetix.appcomponent.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
  void onTimeSelect(Date date, View v);
}
