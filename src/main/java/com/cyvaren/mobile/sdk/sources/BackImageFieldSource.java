package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** The photo and signature among the back's fields. */
public class BackImageFieldSource extends SideImageFields {
    @Inject
    public BackImageFieldSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
