package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.RegionHolder;

/** Holds the region of the ID. */
public class RegionSource implements RegionHolder {
}
