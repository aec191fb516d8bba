package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** A vertical ID (one whose class says so) is read again by OCR as such, and its fields replace the front's. */
public class ExtractorConfig extends SideOcr {
    @Inject
    public ExtractorConfig() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getFront();
    }

    @Override
    public com.cyvaren.kmc.ken.engines.data.Image getImage(IdExtractionContext result) {
        String classId = Sides.classId(result.getFront());
        return classId != null && classId.contains("Vertical") ? super.getImage(result) : null;
    }
}
