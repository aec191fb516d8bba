/*
 * Removes the "City" field from the back-side data fields when the back classification is the
 * India Aadhar back class. Any other class, a missing classification, a missing list or a missing
 * field leaves everything unchanged.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

public class CityFieldRemovalAction extends CancellableAction {
    private static final String INDIA_AADHAR_BACK = "India (IND) Aadhar Card - Back";
    private static final String CITY_FIELD = "City";

    private final FieldFinder fieldFinder;

    @Inject
    public CityFieldRemovalAction(FieldFinder fieldFinder) {
        this.fieldFinder = fieldFinder;
    }

    @Override
    public void execute(IdExtractionContext result) {
        Classification classification = result.getBackClassification();
        // A null back classification gives a null class ID, which never equals the constant, so
        // nothing is removed.
        String classId = classification != null ? classification.getClassId() : null;
        if (INDIA_AADHAR_BACK.equals(classId)) {
            removeField(result.getBackDataFields(), CITY_FIELD, fieldFinder);
        }
    }

    /**
     * Removes the field that FieldFinder returns for the name, changing the list passed in in
     * place.
     */
    private static void removeField(List<DataField> fields, String fieldName, FieldFinder fieldFinder) {
        if (fields == null) return;
        DataField field = fieldFinder.find(fieldName, fields);
        if (field == null)
            return;
        fields.remove(field);
    }
}
