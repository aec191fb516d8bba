package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Recognizes an ID's fields in an image. */
public interface IdRecognizer extends IdExtractorEngine {
}
