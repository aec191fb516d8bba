package com.cyvaren.mobile.sdk.stages;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.pipelineimpl.ResultCompositeImpl;

/** Reads both sides by OCR (a vertical ID again as such), takes the photo and signature out of the fields, merges the sides, tidies the names, puts an INE card's names in order and writes a US height in feet and inches. */
public class OcrBarcodeInput extends ResultCompositeImpl {
    public OcrBarcodeInput(IdExtractionResult frontOcr, IdExtractionResult backOcr, IdExtractionResult verticalOcr, IdExtractionResult setFrontImageFields, IdExtractionResult setBackImageFields, IdExtractionResult mergeOcr, IdExtractionResult postOcr, IdExtractionResult ineNameSwap, IdExtractionResult convertUsHeight) {
        add(frontOcr);
        add(backOcr);
        add(verticalOcr);
        add(setFrontImageFields);
        add(setBackImageFields);
        add(mergeOcr);
        add(postOcr);
        add(ineNameSwap);
        add(convertUsHeight);
    }
}
