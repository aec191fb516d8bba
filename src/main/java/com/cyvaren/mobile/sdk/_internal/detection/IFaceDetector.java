package com.cyvaren.mobile.sdk._internal.detection;

/** A face detector, as the detection module binds it. */
public interface IFaceDetector {
}
