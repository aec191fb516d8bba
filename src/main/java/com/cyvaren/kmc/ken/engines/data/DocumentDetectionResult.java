package com.cyvaren.kmc.ken.engines.data;

/** A document detector's result. */
public class DocumentDetectionResult extends DetectionResult {
    public DocumentDetectionResult(BoundingTetragon bounds) {
        super(bounds);
    }
}
