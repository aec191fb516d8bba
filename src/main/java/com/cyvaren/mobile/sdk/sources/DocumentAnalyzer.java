package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** The back side's classification. */
public class DocumentAnalyzer extends SideClassificationStore {
    @Inject
    public DocumentAnalyzer() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
