package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** The barcode text the front has. */
public class FrontBarcodeStringSource extends SideBarcodeString {
    @Inject
    public FrontBarcodeStringSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getFront();
    }
}
