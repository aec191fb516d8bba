package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** The FieldMergeStep: a stage. */
public interface FieldMergeStep extends IdExtractionResult {
}
