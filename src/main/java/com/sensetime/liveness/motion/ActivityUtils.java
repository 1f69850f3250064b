package com.sensetime.liveness.motion;

public class ActivityUtils {
    /**
     * Detector error codes become result codes from 1000 up, clear of RESULT_OK, RESULT_CANCELED
     * and the missing-permission result 2.
     */
    public static int convertResultCode(int errorCode) {
        return 1000 + errorCode;
    }
}
