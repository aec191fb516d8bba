package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Formats an ID's fields. */
public interface IdFormatter {
}
