package com.cyvaren.mobile.sdk._internal.impl.event;

import com.cyvaren.kmc.ken.engines.data.Image;

/** An image was captured. */
public class ImageCapturedBusEvent {
    public final Image image;

    public ImageCapturedBusEvent(Image image) {
        this.image = image;
    }
}
