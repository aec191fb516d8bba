package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Tells the listener of the back image, processed. */
public class BackImageCallbackSource extends SideImageCallback {
    @Inject
    public BackImageCallbackSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
