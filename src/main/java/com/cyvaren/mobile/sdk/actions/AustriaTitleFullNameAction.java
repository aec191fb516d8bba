package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

import javax.inject.Inject;

/** Austrian IDs print the academic title apart from the name: the full name gets it in front. */
public class AustriaTitleFullNameAction extends ClassFieldRule {
    @Inject
    public AustriaTitleFullNameAction() {
    }

    @Override
    boolean appliesTo(String classId) {
        return classId.contains("(AUT)");
    }

    @Override
    void apply(List<DataField> fields) {
        DataField title = find(fields, "Title");
        DataField fullName = find(fields, "FullName");
        if (title != null && fullName != null && title.getObject() != null && fullName.getObject() != null
                && !fullName.getObject().startsWith(title.getObject())) {
            replace(fields, fullName, title.getObject() + " " + fullName.getObject());
        }
    }
}
