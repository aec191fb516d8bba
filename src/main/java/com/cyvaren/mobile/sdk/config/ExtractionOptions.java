package com.cyvaren.mobile.sdk.config;

/** The options of an extraction. */
public interface ExtractionOptions {
}
