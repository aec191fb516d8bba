package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSettings;
import com.cyvaren.mobile.sdk.config.ExtractionConfig;

/** An on-device extractor made from its configuration and settings. */
public class OnDeviceExtractor {
    private final Context context;
    private final ExtractionConfig config;
    private final IdExtractionSettings settings;

    public OnDeviceExtractor(Context context, ExtractionConfig config, IdExtractionSettings settings) {
        this.context = context;
        this.config = config;
        this.settings = settings;
    }
}
