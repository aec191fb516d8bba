package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Where image processing comes from. */
public interface ImageProcessingSource {
}
