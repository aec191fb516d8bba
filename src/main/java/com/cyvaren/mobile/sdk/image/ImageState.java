package com.cyvaren.mobile.sdk.image;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.BitmapConverter;

/** The ID image as captured and as processed, each with its bitmap. */
public class ImageState {
    public Image originalImage;
    public BitmapConverter.BitmapHolder originalBitmap;
    public Image processedImage;
    public BitmapConverter.BitmapHolder processedBitmap;
}
