package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk.actions.BarCodeStringAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

/**
 * The barcode text that one side brings already read, when its image gave no barcode fields, with
 * its class and country, and the fields read from it.
 */
abstract class SideBarcodeString extends SideBarcode implements BarCodeStringAction.BarCodeStringCallback {
    @Override
    public String getBarCode(IdExtractionContext result) {
        return side(result).barcodeFields == null ? side(result).barcodeValue : null;
    }

    @Override
    public BarCodeType getBarCodeType(IdExtractionContext result) {
        return side(result).barcodeType;
    }
}
