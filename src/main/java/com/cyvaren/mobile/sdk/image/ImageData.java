package com.cyvaren.mobile.sdk.image;

import com.cyvaren.mobile.sdk.imaging.ImageConverter;

/** Image data. */
public class ImageData implements ImageConverter {
}
