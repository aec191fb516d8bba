package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorSource;

import javax.inject.Inject;

/** The ID extractor source used when no region settings decorate it. */
public class DefaultIdExtractorSource implements IdExtractorSource {
    @Inject
    public DefaultIdExtractorSource() {
    }
}
