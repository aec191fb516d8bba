package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * Stand-in for Google's vision API face result (play-services-vision is not served). The
 * stand-in detector never finds one.
 */
public class Face {
    private final PointF position;
    private final float width;
    private final float height;
    private final float leftEyeOpen;
    private final float rightEyeOpen;

    public Face(PointF position, float width, float height, float leftEyeOpen, float rightEyeOpen) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getIsLeftEyeOpenProbability() {
        return leftEyeOpen;
    }

    public float getIsRightEyeOpenProbability() {
        return rightEyeOpen;
    }
}
