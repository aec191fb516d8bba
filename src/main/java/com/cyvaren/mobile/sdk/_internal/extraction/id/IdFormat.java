package com.cyvaren.mobile.sdk._internal.extraction.id;

/** The format of an ID. */
public interface IdFormat {
}
