package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Processes the image of the front, again after classification. */
public class ReprocessFrontSource extends SideImageProcessor {
    @Inject
    public ReprocessFrontSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getFront();
    }
}
