package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** The barcode's fields before the OCR's: the ID's fields. */
public class OcrBarcodeMergeSource implements FieldMergeAction.FieldMergeCallback {
    @Inject
    public OcrBarcodeMergeSource() {
    }

    @Override
    public void onMerged(IdExtractionContext result, List<DataField> fields, Exception error) {
        result.setDataFields(fields);
        result.addError(error);
    }

    @Override
    public List<List<DataField>> getPrimaryFields(IdExtractionContext result) {
        return Sides.lists(result.getBarcodeFields());
    }

    @Override
    public List<List<DataField>> getSecondaryFields(IdExtractionContext result) {
        return Sides.lists(result.getOcrFields());
    }
}
