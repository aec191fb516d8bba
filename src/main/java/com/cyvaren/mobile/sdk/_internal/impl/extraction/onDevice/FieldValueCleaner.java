/*
 * Cuts one named field's value, found through the injected FieldFinder, down to ASCII letters,
 * digits and asterisks, and puts the rebuilt field back into the list.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.fieldprocessing.FieldCleaner;

import java.util.List;

import javax.inject.Inject;

public class FieldValueCleaner implements FieldCleaner {
    private final FieldFinder fieldFinder;

    @Inject
    public FieldValueCleaner(FieldFinder fieldFinder) {
        this.fieldFinder = fieldFinder;
    }

    @Override
    public void clean(String str, List<DataField> list) {
        DataField field;
        if (list == null || (field = this.fieldFinder.find(str, list)) == null || field.getObject() == null) {
            return;
        }
        list.remove(field);
        // The pattern drops underscores and every character that is neither a word character nor
        // '*', so "A-12_3*" becomes "A123*". The new field keeps the name, confidence and location
        // but moves to the end of the list.
        list.add(new DataField(field.getName(), field.getObject().replaceAll("_|[^\\w*]*", ""), field.getConfidence(), field.getLocation()));
    }
}
