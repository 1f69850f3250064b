package com.sensetime.liveness.motion;

public class Constants {
    /**
     * Asset name of the licence file, set by LivenessActivity.initLicense.
     */
    public static String FACE_LICENSE_FILE_NAME;
}
