package com.cyvaren.mobile.sdk.capture.processing;

/** Processes captured images. */
public interface IImageProcessor {
}
