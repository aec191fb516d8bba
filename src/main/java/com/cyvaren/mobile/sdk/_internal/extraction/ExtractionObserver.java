package com.cyvaren.mobile.sdk._internal.extraction;

/** Observes extractions. */
public interface ExtractionObserver {
}
