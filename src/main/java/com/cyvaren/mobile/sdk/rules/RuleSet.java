package com.cyvaren.mobile.sdk.rules;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** A set of rules: a stage. */
public interface RuleSet extends IdExtractionResult {
}
