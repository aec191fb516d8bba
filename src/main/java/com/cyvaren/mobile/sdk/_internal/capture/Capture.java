package com.cyvaren.mobile.sdk._internal.capture;

/** A capture handler. */
public interface Capture {
}
