package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Checks the back's classification after the quick read. */
public class BackQuickClassifySource extends SideQuickClassify {
    @Inject
    public BackQuickClassifySource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
