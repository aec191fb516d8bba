package com.cyvaren.mobile.sdk._internal.impl.extraction;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionRunner;

import javax.inject.Inject;

/** The default extraction runner. */
public class DefaultExtractionRunner implements ExtractionRunner {
    @Inject
    public DefaultExtractionRunner() {
    }
}
