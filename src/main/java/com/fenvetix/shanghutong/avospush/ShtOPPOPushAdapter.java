/*
 * Extends LeanCloud's OPPO push adapter. Each callback runs the superclass handling with the same
 * arguments, then writes a debug log line naming the callback, so registration and status handling
 * stay as the library defines them.
 */
package com.fenvetix.shanghutong.avospush;

import android.util.Log;

import cn.leancloud.AVOPPOPushAdapter;

public class ShtOPPOPushAdapter extends AVOPPOPushAdapter {

  /**
   * 注册的回调
   */
  @Override
  public void onRegister(int responseCode, String registerID) {
    // Calling super first leaves the library to process the response code and register id before
    // the log line.
    super.onRegister(responseCode, registerID);
    Log.d("ShtOPPOPushAdapter","onRegister");
  }

  /**
   * 解注册的回调
   */
  @Override
  public void onUnRegister(int responseCode) {
    super.onUnRegister(responseCode);
    Log.d("ShtOPPOPushAdapter","onUnRegister");
  }

  /**
   * 设置推送时间的回调
   */
  @Override
  public void onSetPushTime(int responseCode, String result) {
    super.onSetPushTime(responseCode, result);
    Log.d("ShtOPPOPushAdapter","onSetPushTime");
  }

  /**
   * 获取推送状态的回调
   */
  @Override
  public void onGetPushStatus(int responseCode, int status) {
    super.onGetPushStatus(responseCode, status);
    Log.d("ShtOPPOPushAdapter","onGetPushStatus");
  }

  /**
   * 获取通知状态的回调
   */
  @Override
  public void onGetNotificationStatus(int responseCode, int status) {
    super.onGetNotificationStatus(responseCode, status);
    Log.d("ShtOPPOPushAdapter","onGetNotificationStatus");
  }

}
