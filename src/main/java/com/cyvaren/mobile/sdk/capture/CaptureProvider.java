package com.cyvaren.mobile.sdk.capture;

/** Provides captures. */
public interface CaptureProvider {
}
