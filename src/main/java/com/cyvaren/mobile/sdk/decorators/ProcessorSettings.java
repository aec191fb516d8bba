package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ImageProcessor;

/** The processor settings, around the image processor. */
public class ProcessorSettings implements ImageProcessor {
    private final ImageProcessor decorated;

    public ProcessorSettings(ImageProcessor decorated) {
        this.decorated = decorated;
    }
}
