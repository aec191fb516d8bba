package com.cyvaren.mobile.sdk._internal.extraction.id;

/** The quick extraction of an image (its MRZ). */
public interface QuickExtractSource extends IdDataExtractor {
}
