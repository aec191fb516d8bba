package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** The FieldCheckStep: a stage. */
public interface FieldCheckStep extends IdExtractionResult {
}
