/*
 * For US-region contexts, overwrites the License field's value with the value of the IDNumber
 * field, both found by name through the finder in the context's field list.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.capture.model.Field;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;

import javax.inject.Inject;

public class UsIdNumberFixer extends CancellableAction {
    private final FieldFinder extractor;

    @Inject
    public UsIdNumberFixer(FieldFinder finder) {
        this.extractor = finder;
    }

    @Override
    public void execute(ExtractionContext context) {
        List<DataField> fields = context.getDataFields();
        if (fields != null && context.isRegion(IdRegion.US)) {
            Field licenseField = this.extractor.findField("License", fields);
            DataField idNumberField = this.extractor.findField("IDNumber", fields);
            if (idNumberField != null && licenseField != null) {
                // Replace the license field's value with the ID number value
                fields.remove(licenseField);
                fields.add(new DataField(licenseField.getName(), idNumberField.getObject(), idNumberField.getConfidence(), licenseField.getLocation()));
            }
        }
    }
}
