package com.cyvaren.mobile.sdk.imaging;

/** Scales images. */
public interface ImageScaler {
}
