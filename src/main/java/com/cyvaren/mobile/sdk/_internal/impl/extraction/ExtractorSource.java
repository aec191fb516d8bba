package com.cyvaren.mobile.sdk._internal.impl.extraction;

/** Where image processors come from: the default extractor. */
public class ExtractorSource extends DefaultExtractor {
}
