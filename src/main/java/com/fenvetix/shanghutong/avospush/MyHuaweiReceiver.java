/*
 * Extends the LeanCloud HMS message service. The superclass handles each message first; afterwards
 * the raw data string is printed, and any exception in that step is only logged.
 */
package com.fenvetix.shanghutong.avospush;

import android.util.Log;

import cn.leancloud.AVHMSMessageService;

import com.huawei.hms.push.RemoteMessage;

public class MyHuaweiReceiver extends AVHMSMessageService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.d("MyHuaweiReceiver","=============MyHuaweiReceiver========");
    super.onMessageReceived(remoteMessage);
    try {
      String message = remoteMessage.getData();
      System.out.println("TAG:" + message);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
