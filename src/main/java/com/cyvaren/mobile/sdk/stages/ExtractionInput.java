package com.cyvaren.mobile.sdk.stages;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.pipelineimpl.ResultCompositeImpl;

/** Reads the barcode of each side, from its image or from the text it has, and merges the sides' barcode fields. */
public class ExtractionInput extends ResultCompositeImpl {
    public ExtractionInput(IdExtractionResult frontBarcode, IdExtractionResult frontBarcodeString, IdExtractionResult backBarcode, IdExtractionResult backBarcodeString, IdExtractionResult mergeFrontBarcode, IdExtractionResult mergeBackBarcode, IdExtractionResult mergeBarcode) {
        add(frontBarcode);
        add(frontBarcodeString);
        add(backBarcode);
        add(backBarcodeString);
        add(mergeFrontBarcode);
        add(mergeBackBarcode);
        add(mergeBarcode);
    }
}
