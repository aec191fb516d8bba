package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Holds a processed image. */
public interface ProcessedImageHolder {
}
