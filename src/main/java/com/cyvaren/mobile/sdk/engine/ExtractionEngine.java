package com.cyvaren.mobile.sdk.engine;

/** An extraction engine. */
public interface ExtractionEngine {
}
