package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Where the ID extractor comes from. */
public interface IdExtractorSource {
}
