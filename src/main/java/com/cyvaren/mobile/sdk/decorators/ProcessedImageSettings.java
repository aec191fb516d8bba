package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.mobile.sdk._internal.extraction.id.ProcessedImageHolder;

/** The processed image settings, around the holder. */
public class ProcessedImageSettings implements ProcessedImageHolder {
    private final ProcessedImageHolder decorated;

    public ProcessedImageSettings(ProcessedImageHolder decorated) {
        this.decorated = decorated;
    }
}
