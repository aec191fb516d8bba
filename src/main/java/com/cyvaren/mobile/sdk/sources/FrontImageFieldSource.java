package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** The photo and signature among the front's fields. */
public class FrontImageFieldSource extends SideImageFields {
    @Inject
    public FrontImageFieldSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getFront();
    }
}
