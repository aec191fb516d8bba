package com.cyvaren.mobile.sdk._internal.extraction.id;

/** An ID document. */
public interface IdDocument {
}
