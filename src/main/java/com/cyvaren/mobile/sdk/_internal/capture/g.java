package com.cyvaren.mobile.sdk._internal.capture;

/** The capture use case. */
public interface g extends ICapture {
}
