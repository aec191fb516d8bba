package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Merges the OCR fields of the two sides: a side read later only adds the fields that the sides
 * before it did not read.
 */
public class OcrDocumentSource implements DocumentSource {
    @Inject
    public OcrDocumentSource() {
    }

    @Override
    public List<DataField> merge(List<DataField> fields, List<DataField> more) {
        List<DataField> merged = fields == null ? new ArrayList<DataField>() : new ArrayList<>(fields);
        for (DataField field : more) {
            if (!merged.contains(field)) {
                merged.add(field);
            }
        }
        return merged;
    }
}
