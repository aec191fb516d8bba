package com.cyvaren.mobile.sdk.settings;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** The recognizer settings: a stage. */
public interface RecognizerSettings extends IdExtractionResult {
}
