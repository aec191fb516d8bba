package com.cyvaren.mobile.sdk.rules;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A rule on fields: a stage. */
public interface FieldRule extends IdExtractionResult {
}
