package com.cyvaren.mobile.sdk.imaging;

/** Converts images. */
public interface ImageConverter {
}
