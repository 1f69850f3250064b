// Stand-in for the liveness SDK com.sensetime.ssidmobile (a vendor library with native code, not available).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class STException extends Exception {

    public STException(String message) {
        super(message);
    }
}
