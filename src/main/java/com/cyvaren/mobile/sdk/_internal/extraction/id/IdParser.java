package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Parses an ID. */
public interface IdParser {
}
