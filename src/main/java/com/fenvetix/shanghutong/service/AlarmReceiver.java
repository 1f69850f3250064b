/*
 * Receives the alarm that RefreshTokenService schedules and restarts token handling with isFirst
 * false, which on the pre-Lollipop service path means a refresh.
 */
package com.fenvetix.shanghutong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RefreshTokenManager.startRefreshToken(context,false);
    }
}
