package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Checks the front's classification after the quick read. */
public class FrontQuickClassifySource extends SideQuickClassify {
    @Inject
    public FrontQuickClassifySource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getFront();
    }
}
