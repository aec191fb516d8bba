package com.cyvaren.mobile.sdk.steps;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** The FieldCleanupStep: a stage. */
public interface FieldCleanupStep extends IdExtractionResult {
}
