package com.cyvaren.mobile.sdk.engine;

/** An extraction result. */
public interface ExtractionResult {
}
