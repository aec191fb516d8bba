package com.cyvaren.mobile.sdk._internal.impl.extraction;

import com.cyvaren.mobile.sdk._internal.extraction.Extraction;

import javax.inject.Inject;

/** The default extraction strategy. */
public class DefaultExtraction implements Extraction {
    @Inject
    public DefaultExtraction() {
    }
}
