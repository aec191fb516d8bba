package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;

import javax.inject.Inject;

/** Finds the name fields that OCR read. */
public class PostOcrSource extends FieldFinder {
    @Inject
    public PostOcrSource() {
    }
}
