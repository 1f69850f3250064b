// Stand-in for the liveness SDK com.sensetime.ssidmobile (a vendor library with native code, not available).
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class ThresholdConfig {

    public static class Builder {

        public ThresholdConfig build() {
            return new ThresholdConfig();
        }
    }
}
