/*
 * Swaps one named field in a list for whatever a caller-supplied Replacement returns, finding the
 * field through the injected FieldFinder.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.fieldprocessing.FieldReplacer;

import java.util.List;

import javax.inject.Inject;

public class FieldTransformer implements FieldReplacer {
    private FieldFinder fieldFinder;

    @Inject
    FieldTransformer(FieldFinder fieldFinder) {
        this.fieldFinder = fieldFinder;
    }

    @Override
    public void replace(List<DataField> list, String str, FieldReplacer.Replacement replacement) {
        if (list == null) {
            return;
        }
        DataField field = this.fieldFinder.find(str, list);
        DataField replaced = replacement.apply(field);
        // This is an identity check, so a replacement that hands back the same object leaves the
        // list untouched. Otherwise the old field is removed and a non-null result is appended at
        // the end, so a null result deletes the field.
        if (replaced != field) {
            list.remove(field);
            if (replaced != null) {
                list.add(replaced);
            }
        }
    }
}
