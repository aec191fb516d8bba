package com.cyvaren.kmc.ken.engines.data;

/** Where a detector found the document, or null bounds when it found none. */
public class DetectionResult {
    private final BoundingTetragon bounds;

    public DetectionResult(BoundingTetragon bounds) {
        this.bounds = bounds;
    }

    public BoundingTetragon getBounds() {
        return bounds;
    }
}
