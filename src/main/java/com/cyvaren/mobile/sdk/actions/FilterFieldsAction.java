package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/** Leaves out the fields that were read as nothing. */
public class FilterFieldsAction extends ClassFieldRule {
    @Inject
    public FilterFieldsAction() {
    }

    @Override
    boolean appliesTo(String classId) {
        return true;
    }

    @Override
    void apply(List<DataField> fields) {
        for (Iterator<DataField> it = fields.iterator(); it.hasNext(); ) {
            String value = it.next().getObject();
            if (value == null || value.trim().isEmpty()) {
                it.remove();
            }
        }
    }
}
