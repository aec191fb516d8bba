package com.cyvaren.mobile.sdk.component;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A component of the extraction: a stage. */
public interface ExtractionComponent extends IdExtractionResult {
}
