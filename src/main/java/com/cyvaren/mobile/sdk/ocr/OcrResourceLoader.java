package com.cyvaren.mobile.sdk.ocr;

/** Loads the OCR engine's resources. */
public interface OcrResourceLoader {
}
