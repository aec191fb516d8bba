package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.mobile.sdk.detection.DocumentDetector;

/** The document settings, around the document detector. */
public class DocumentSettings implements DocumentDetector {
    private final DocumentDetector decorated;

    public DocumentSettings(DocumentDetector decorated) {
        this.decorated = decorated;
    }
}
