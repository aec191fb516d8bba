package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldSource;

import javax.inject.Inject;

/** Finds the fields that OCR read. */
public class OcrFieldSource extends FieldSource {
    @Inject
    public OcrFieldSource() {
    }
}
