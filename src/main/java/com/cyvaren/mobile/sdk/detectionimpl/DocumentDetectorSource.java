package com.cyvaren.mobile.sdk.detectionimpl;

import com.cyvaren.mobile.sdk.detection.DocumentDetector;

import javax.inject.Inject;

/** The document detector bound when no settings decorate it. */
public class DocumentDetectorSource implements DocumentDetector {
    @Inject
    public DocumentDetectorSource() {
    }
}
