package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Reads the front image quickly. */
public class FrontQuickExtractSource extends SideQuickExtract {
    @Inject
    public FrontQuickExtractSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getFront();
    }
}
