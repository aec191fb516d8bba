package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/** Slovak IDs: the raw MRZ lines are not given as fields; what they say is in the other fields. */
public class SvkMrzFieldAction extends ClassFieldRule {
    @Inject
    public SvkMrzFieldAction() {
    }

    @Override
    boolean appliesTo(String classId) {
        return classId.contains("(SVK)");
    }

    @Override
    void apply(List<DataField> fields) {
        for (Iterator<DataField> it = fields.iterator(); it.hasNext(); ) {
            if (it.next().getName().startsWith("MRZ")) {
                it.remove();
            }
        }
    }
}
