package com.cyvaren.mobile.sdk.fixer;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** Fixes dates: a stage. */
public interface DateFixer extends IdExtractionResult {
}
