package com.cyvaren.mobile.sdk.rules;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A match rule: a stage. */
public interface MatchRule extends IdExtractionResult {
}
