package com.cyvaren.mobile.sdk.rules;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A format rule: a stage. */
public interface FormatRule extends IdExtractionResult {
}
