package com.cyvaren.mobile.sdk.capture;

/** Detects images. */
public interface ImageDetector {
}
