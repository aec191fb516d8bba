package com.cyvaren.mobile.sdk._internal.extraction.id;

/** The settings of an ID extraction. */
public interface IdExtractionSettings {
}
