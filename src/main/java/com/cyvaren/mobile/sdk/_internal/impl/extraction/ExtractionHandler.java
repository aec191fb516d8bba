package com.cyvaren.mobile.sdk._internal.impl.extraction;

/** Handles extractions: the default runner. */
public class ExtractionHandler extends DefaultExtractionRunner {
}
