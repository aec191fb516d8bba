package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

/** The on-device counterpart of the extraction servers: the ID extractor injected into it. */
public class OnDeviceExtractionServer {
    IIdExtractor extractor;
}
