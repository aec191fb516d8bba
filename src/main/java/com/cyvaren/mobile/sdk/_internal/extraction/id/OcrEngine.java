package com.cyvaren.mobile.sdk._internal.extraction.id;

/** The OCR engine that reads ID documents. */
public interface OcrEngine extends IdDocumentFactory {
}
