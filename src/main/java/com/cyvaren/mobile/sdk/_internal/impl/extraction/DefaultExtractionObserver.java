package com.cyvaren.mobile.sdk._internal.impl.extraction;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionObserver;

import javax.inject.Inject;

/** The default extraction observer. */
public class DefaultExtractionObserver implements ExtractionObserver {
    @Inject
    public DefaultExtractionObserver() {
    }
}
