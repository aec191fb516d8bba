package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.mobile.sdk.capture.ImageDetector;

/** The image settings, around the image detector. */
public class ImageSettings implements ImageDetector {
    private final ImageDetector decorated;

    public ImageSettings(ImageDetector decorated) {
        this.decorated = decorated;
    }
}
