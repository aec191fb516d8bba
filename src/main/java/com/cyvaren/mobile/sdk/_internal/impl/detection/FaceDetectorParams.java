package com.cyvaren.mobile.sdk._internal.impl.detection;

import com.cyvaren.mobile.sdk._internal.detection.IFaceDetector;

import javax.inject.Inject;

/** The face detector with its parameters, as the detection module binds it. */
public class FaceDetectorParams implements IFaceDetector {
    @Inject
    public FaceDetectorParams() {
    }
}
