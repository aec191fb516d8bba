package com.cyvaren.mobile.sdk._internal.extraction;

/** Runs extractions. */
public interface ExtractionRunner {
}
