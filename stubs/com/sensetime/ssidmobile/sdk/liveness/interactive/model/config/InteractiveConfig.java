// Stand-in for the liveness SDK com.sensetime.ssidmobile (a vendor library with native code, not available).
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class InteractiveConfig {

    private final String licensePath;

    private InteractiveConfig(Builder builder) {
        licensePath = builder.licensePath;
    }

    public String getLicensePath() {
        return licensePath;
    }

    public static class Builder {

        private String licensePath;

        public Builder withLicensePath(String licensePath) {
            this.licensePath = licensePath;
            return this;
        }

        /**
         * Ignored here, as is the threshold config below; the SDK's detector works from both.
         */
        public Builder withModelsConfig(ModelsConfig modelsConfig) {
            return this;
        }

        public Builder withThresholdConfig(ThresholdConfig thresholdConfig) {
            return this;
        }

        public InteractiveConfig build() {
            return new InteractiveConfig(this);
        }
    }
}
