package com.cyvaren.mobile.sdk.fields;

import com.cyvaren.mobile.sdk.engine.ExtractionEngine;

/** Cleans field values. */
public interface CleanerSource extends ExtractionEngine {
}
