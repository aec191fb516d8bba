package com.cyvaren.mobile.sdk.detection;

/** The document detector that classifies what it finds. */
public interface ClassifyingDocumentDetector extends DocumentClassifier {
}
