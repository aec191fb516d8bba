package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** The barcode text the back has. */
public class BackBarcodeStringSource extends SideBarcodeString {
    @Inject
    public BackBarcodeStringSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
