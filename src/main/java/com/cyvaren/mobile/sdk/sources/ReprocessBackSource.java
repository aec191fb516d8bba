package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Processes the image of the back, again after classification. */
public class ReprocessBackSource extends SideImageProcessor {
    @Inject
    public ReprocessBackSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
