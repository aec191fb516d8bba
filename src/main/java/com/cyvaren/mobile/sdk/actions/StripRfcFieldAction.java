package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

import javax.inject.Inject;

/** The RFC (Mexican taxpayer code) keeps only its letters and digits: the dots, dashes and spaces printed in it go. */
public class StripRfcFieldAction extends ClassFieldRule {
    @Inject
    public StripRfcFieldAction() {
    }

    @Override
    boolean appliesTo(String classId) {
        return true;
    }

    @Override
    void apply(List<DataField> fields) {
        DataField field = find(fields, "RFC");
        if (field != null && field.getObject() != null) {
            replace(fields, field, field.getObject().replaceAll("[^\\p{L}\\p{N}]", ""));
        }
    }
}
