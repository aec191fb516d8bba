package com.cyvaren.mobile.sdk._internal.extraction;

/** One extraction strategy. */
public interface Extraction {
}
