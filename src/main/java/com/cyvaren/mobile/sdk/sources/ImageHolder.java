package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** The back image to classify, and what its classification gave. */
public class ImageHolder extends SideClassification {
    @Inject
    public ImageHolder() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
