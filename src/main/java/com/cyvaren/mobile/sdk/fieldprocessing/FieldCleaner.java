package com.cyvaren.mobile.sdk.fieldprocessing;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

/** Cleans the value of the named field in a field list. */
public interface FieldCleaner extends com.cyvaren.mobile.sdk.fields.CleanerSource {
    void clean(String fieldName, List<DataField> fields);
}
