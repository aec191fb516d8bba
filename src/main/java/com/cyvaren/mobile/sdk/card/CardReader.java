package com.cyvaren.mobile.sdk.card;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** Reads cards: a stage. */
public interface CardReader extends IdExtractionResult {
}
