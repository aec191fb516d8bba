package com.cyvaren.mobile.sdk.fields;

import com.cyvaren.mobile.sdk.engine.ExtractionResult;

/** Transforms fields. */
public interface TransformerSource extends ExtractionResult {
}
