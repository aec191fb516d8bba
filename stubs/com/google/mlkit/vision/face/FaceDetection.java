package com.google.mlkit.vision.face;

/** Stand-in for ML Kit's face detection entry point (not served). */
public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
