package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A DocumentSource stage. */
public interface DocumentSource extends IdExtractionResult {
}
