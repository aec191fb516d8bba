package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** The barcode reads of the two sides, back first (where IDs carry it): the ID's barcode fields. */
public class MatcherSource implements FieldMergeAction.FieldMergeCallback {
    @Inject
    public MatcherSource() {
    }

    @Override
    public void onMerged(IdExtractionContext result, List<DataField> fields, Exception error) {
        result.setBarcodeFields(fields);
        result.addError(error);
    }

    @Override
    public List<List<DataField>> getPrimaryFields(IdExtractionContext result) {
        return Sides.lists(result.getBack().barcodeFields);
    }

    @Override
    public List<List<DataField>> getSecondaryFields(IdExtractionContext result) {
        return Sides.lists(result.getFront().barcodeFields);
    }
}
