package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Reads a document from an image. */
public interface DocumentExtractor extends VrsSource {
}
