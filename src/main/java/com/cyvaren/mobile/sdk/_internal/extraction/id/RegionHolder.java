package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Holds the region of an ID. */
public interface RegionHolder {
}
