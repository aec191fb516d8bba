package com.cyvaren.mobile.sdk.settings;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

/** The settings context: a stage. */
public interface SettingsContext extends IdExtractionResult {
}
