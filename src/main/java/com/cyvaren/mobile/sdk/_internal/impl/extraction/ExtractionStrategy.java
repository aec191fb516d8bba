package com.cyvaren.mobile.sdk._internal.impl.extraction;

/** The extraction strategy: the default one. */
public class ExtractionStrategy extends DefaultExtraction {
}
