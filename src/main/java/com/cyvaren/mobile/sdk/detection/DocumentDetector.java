package com.cyvaren.mobile.sdk.detection;

/** Detects a document in an image. */
public interface DocumentDetector {
}
