package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A RegionSource stage. */
public interface RegionSource extends IdExtractionResult {
}
