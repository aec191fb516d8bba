package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** The quick reads of the two sides, front first: the ID's quick fields. */
public class QuickMergeSource implements FieldMergeAction.FieldMergeCallback {
    @Inject
    public QuickMergeSource() {
    }

    @Override
    public void onMerged(IdExtractionContext result, List<DataField> fields, Exception error) {
        result.setQuickFields(fields);
        result.addError(error);
    }

    @Override
    public List<List<DataField>> getPrimaryFields(IdExtractionContext result) {
        return Sides.lists(result.getFront().quickFields);
    }

    @Override
    public List<List<DataField>> getSecondaryFields(IdExtractionContext result) {
        return Sides.lists(result.getBack().quickFields);
    }
}
