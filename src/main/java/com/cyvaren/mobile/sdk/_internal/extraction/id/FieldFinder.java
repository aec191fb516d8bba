package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

import javax.inject.Inject;

/** Finds a field by name in a field list. */
public class FieldFinder {
    @Inject
    public FieldFinder() {
    }

    /** The first field of that name, or null. */
    public DataField find(String name, List<DataField> fields) {
        if (fields != null) {
            for (DataField field : fields) {
                if (field != null && name.equals(field.getName())) {
                    return field;
                }
            }
        }
        return null;
    }

    public DataField findField(String name, List<DataField> fields) {
        return find(name, fields);
    }
}
