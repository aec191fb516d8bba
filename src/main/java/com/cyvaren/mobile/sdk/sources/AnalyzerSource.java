package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** The fields read from the back's barcode. */
public class AnalyzerSource implements FieldMergeAction.FieldMergeCallback {
    @Inject
    public AnalyzerSource() {
    }

    @Override
    public void onMerged(IdExtractionContext result, List<DataField> fields, Exception error) {
        result.getBack().barcodeFields = fields;
        result.addError(error);
    }

    @Override
    public List<List<DataField>> getPrimaryFields(IdExtractionContext result) {
        return Sides.lists(result.getBack().barcodeFields);
    }

    @Override
    public List<List<DataField>> getSecondaryFields(IdExtractionContext result) {
        return Sides.lists((List<DataField>) null);
    }
}
