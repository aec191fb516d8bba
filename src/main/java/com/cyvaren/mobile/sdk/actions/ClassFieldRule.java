package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.CancellableAction;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;

/** A rule on the fields read from IDs of some classes. */
abstract class ClassFieldRule extends CancellableAction {
    private static final FieldFinder FINDER = new FieldFinder();

    @Override
    public void execute(ExtractionContext context) {
        List<DataField> fields = context.getDataFields();
        if (fields != null && context.getIdType() != null && appliesTo(context.getIdType())) {
            apply(fields);
        }
    }

    abstract boolean appliesTo(String classId);

    abstract void apply(List<DataField> fields);

    static DataField find(List<DataField> fields, String name) {
        return FINDER.find(name, fields);
    }

    /** Puts a field with the new value in place of the old one. */
    static void replace(List<DataField> fields, DataField field, String value) {
        fields.set(fields.indexOf(field), new DataField(field.getName(), value, field.getConfidence(), field.getLocation()));
    }
}
