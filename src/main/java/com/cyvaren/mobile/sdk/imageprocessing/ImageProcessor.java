package com.cyvaren.mobile.sdk.imageprocessing;

import com.cyvaren.mobile.sdk.capture.processing.IImageProcessor;
import javax.inject.Inject;

/** Processes captured images. */
public class ImageProcessor implements IImageProcessor {
    @Inject
    public ImageProcessor() {
    }
}
