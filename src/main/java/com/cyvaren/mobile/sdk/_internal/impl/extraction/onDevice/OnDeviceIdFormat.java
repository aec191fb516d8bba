package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdFormat;

/** The on-device ID format. */
public class OnDeviceIdFormat implements IdFormat {
}
