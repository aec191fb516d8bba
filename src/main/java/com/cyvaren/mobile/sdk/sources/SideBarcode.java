package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.actions.BarCodeScanAction;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

/** One side's image to search for a barcode, with its class and country, and the fields read from it. */
abstract class SideBarcode implements BarCodeScanAction.BarCodeImageCallback {
    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public Image getImage(IdExtractionContext result) {
        return Sides.image(side(result));
    }

    @Override
    public String getDocType(IdExtractionContext result) {
        return Sides.classId(side(result));
    }

    @Override
    public String getCountryCode(IdExtractionContext result) {
        return Sides.countryCode(Sides.classId(side(result)));
    }

    @Override
    public void onBarCodeRead(IdExtractionContext result, List<DataField> fields, Exception error) {
        side(result).barcodeFields = fields;
        result.addError(error);
    }
}
