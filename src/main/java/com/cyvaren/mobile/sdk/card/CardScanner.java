package com.cyvaren.mobile.sdk.card;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** Scans cards: a stage. */
public interface CardScanner extends IdExtractionResult {
}
