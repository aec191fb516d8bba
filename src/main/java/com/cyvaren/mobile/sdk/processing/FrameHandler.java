package com.cyvaren.mobile.sdk.processing;

/** Handles frames. */
public interface FrameHandler {
}
