package com.cyvaren.mobile.sdk.image;

import com.cyvaren.mobile.sdk.imaging.ImageScaler;

/** An image frame. */
public class ImageFrame implements ImageScaler {
}
