package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A BitmapSource stage. */
public interface BitmapSource extends IdExtractionResult {
}
