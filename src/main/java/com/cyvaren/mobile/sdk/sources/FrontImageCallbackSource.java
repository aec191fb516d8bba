package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Tells the listener of the front image, processed. */
public class FrontImageCallbackSource extends SideImageCallback {
    @Inject
    public FrontImageCallbackSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getFront();
    }
}
