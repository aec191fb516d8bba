package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** The quick read (the MRZ) before the fields so far: the ID's fields. */
public class QuickResultMergeSource implements FieldMergeAction.FieldMergeCallback {
    @Inject
    public QuickResultMergeSource() {
    }

    @Override
    public void onMerged(IdExtractionContext result, List<DataField> fields, Exception error) {
        if (fields != null) {
            result.setDataFields(fields);
        }
        result.addError(error);
    }

    @Override
    public List<List<DataField>> getPrimaryFields(IdExtractionContext result) {
        return Sides.lists(result.getQuickFields());
    }

    @Override
    public List<List<DataField>> getSecondaryFields(IdExtractionContext result) {
        return Sides.lists(result.getDataFields());
    }
}
