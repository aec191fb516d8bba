package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** The barcode on the back image. */
public class BackBarcodeSource extends SideBarcode {
    @Inject
    public BackBarcodeSource() {
    }

    @Override
    IdExtractionContext.Side side(IdExtractionContext result) {
        return result.getBack();
    }
}
