package com.cyvaren.mobile.sdk.capture;

/** Provides frames. */
public interface FrameProvider {
}
