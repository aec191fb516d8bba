package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdMatcher;

/** The on-device ID matcher. */
public class OnDeviceIdMatcher implements IdMatcher {
}
