package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

/** An RTTI extractor that sends through the given request builder. */
public class RttiImageExtractor extends RttiExtractor {
    public RttiImageExtractor(IImageToByteArray imageToByteArray, ServerRequestBuilder requestBuilder) {
        super(imageToByteArray, requestBuilder);
    }
}
