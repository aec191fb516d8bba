package com.cyvaren.mobile.sdk.fieldprocessing;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

/** Replaces the named field in a field list with what the replacement makes of it. */
public interface FieldReplacer extends com.cyvaren.mobile.sdk.fields.TransformerSource {
    /** Makes the new field from the old one (null when there was none); null removes it. */
    interface Replacement {
        DataField apply(DataField field);
    }

    void replace(List<DataField> fields, String fieldName, Replacement replacement);
}
