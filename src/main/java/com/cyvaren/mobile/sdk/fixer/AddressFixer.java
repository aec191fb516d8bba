package com.cyvaren.mobile.sdk.fixer;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** Fixes addresses: a stage. */
public interface AddressFixer extends IdExtractionResult {
}
