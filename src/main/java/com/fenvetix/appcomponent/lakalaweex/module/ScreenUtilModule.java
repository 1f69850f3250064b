package com.fenvetix.appcomponent.lakalaweex.module;

import android.content.Context;
import android.os.PowerManager;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * @brief: 屏幕相关模块
 */

public class ScreenUtilModule extends WXModule {
    private static final String TAG = ScreenUtilModule.class.getSimpleName();

    /**
     * Screen Manager's wake_lock.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Acquire wake_lock to keep screen awake.
     */
    @JSMethod(uiThread = false)
    public void wakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        wakeLock = getWakeLock();
        wakeLock.acquire();
    }

    /**
     * Release wake_lock to make screen fall asleep.
     */
    @JSMethod(uiThread = false)
    public void wakeUnlock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Gets a wake lock.
     *
     * @return The object of PowerManager's wake_lock
     */
    private PowerManager.WakeLock getWakeLock() {
        PowerManager pm = (PowerManager)WXApplication.mInstance.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                TAG);
    }

}
