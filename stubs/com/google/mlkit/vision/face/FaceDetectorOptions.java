package com.google.mlkit.vision.face;

/** Stand-in for ML Kit's face detector options (not served): the modes are kept, the stand-in reads none. */
public class FaceDetectorOptions {
    private FaceDetectorOptions() {
    }

    /** Builds the options. */
    public static class Builder {
        public Builder setLandmarkMode(int mode) {
            return this;
        }

        public Builder setClassificationMode(int mode) {
            return this;
        }

        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
