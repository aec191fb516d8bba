package com.cyvaren.mobile.sdk._internal;

/** The SDK's internal handler. */
public interface InternalHandler {
}
