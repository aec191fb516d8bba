package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorSource;

/** The region settings, around the ID extractor source. */
public class RegionSettings implements IdExtractorSource {
    private final IdExtractorSource decorated;

    public RegionSettings(IdExtractorSource decorated) {
        this.decorated = decorated;
    }
}
