package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.ConfidenceCalculator;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** The document's confidence: how well the fields OCR read agree with those of the barcode. */
public class ConfidenceSource implements ConfidenceCalculator.ConfidenceHost {
    @Inject
    public ConfidenceSource() {
    }

    @Override
    public List<DataField> getSourceFields(ExtractionContext context) {
        return ((IdExtractionContext) context).getOcrFields();
    }

    @Override
    public List<DataField> getTargetFields(ExtractionContext context) {
        return ((IdExtractionContext) context).getBarcodeFields();
    }

    @Override
    public void setConfidence(ExtractionContext context, double d) {
        ((IdExtractionContext) context).setConfidence(d);
    }
}
