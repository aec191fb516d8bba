package com.cyvaren.mobile.sdk.capture;

/** Provides image frames. */
public interface ImageFrameProvider {
}
