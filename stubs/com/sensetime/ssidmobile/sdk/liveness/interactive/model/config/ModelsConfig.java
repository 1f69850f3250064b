// Stand-in for the liveness SDK com.sensetime.ssidmobile (a vendor library with native code, not available).
// The stand-in has no face detection, so it reads no model file.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class ModelsConfig {

    public static class Builder {

        public Builder withAlignModelPath(String path) {
            return this;
        }

        public Builder withAugustModelPath(String path) {
            return this;
        }

        public Builder withEyeStateModelPath(String path) {
            return this;
        }

        public Builder withHeadPoseModelPath(String path) {
            return this;
        }

        public Builder withHunterModelPath(String path) {
            return this;
        }

        public Builder withPageantModelPath(String path) {
            return this;
        }

        public Builder withLivenessModelPath(String path) {
            return this;
        }

        public Builder withCheckModelPath(String path) {
            return this;
        }

        public ModelsConfig build() {
            return new ModelsConfig();
        }
    }
}
