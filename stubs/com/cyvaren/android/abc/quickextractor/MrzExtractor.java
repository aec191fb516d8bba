package com.cyvaren.android.abc.quickextractor;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.vrs.VrsImage;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Plain stand-in for the native MRZ reader (a native OCR library that can't be had): it reads no
 * text, so every image gives a document without fields, which the extractor treats as no MRZ.
 */
public class MrzExtractor {
    @Inject
    public MrzExtractor() {
    }

    public Document extract(VrsImage image, Boolean mrzOnly) {
        return new Document(Collections.emptyList());
    }

    public void dispose() {
    }
}
