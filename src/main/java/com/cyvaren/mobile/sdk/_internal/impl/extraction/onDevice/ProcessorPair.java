package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.config.ExtractionConfig;
import com.cyvaren.mobile.sdk.config.ExtractionOptions;

/** An extraction configuration with its options. */
public class ProcessorPair {
    private final ExtractionConfig config;
    private final ExtractionOptions options;

    public ProcessorPair(ExtractionConfig config, ExtractionOptions options) {
        this.config = config;
        this.options = options;
    }
}
