package com.cyvaren.mobile.sdk._internal.capture;

/** The capture's configuration. */
public interface CaptureConfig {
}
