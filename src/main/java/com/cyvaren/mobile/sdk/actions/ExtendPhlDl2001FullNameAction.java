package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

import javax.inject.Inject;

/**
 * Philippine driver licences of the 2001 design print the name over two lines, and the full name
 * is read from the first only: it is extended with the given and middle names read apart.
 */
public class ExtendPhlDl2001FullNameAction extends ClassFieldRule {
    @Inject
    public ExtendPhlDl2001FullNameAction() {
    }

    @Override
    boolean appliesTo(String classId) {
        return classId.contains("(PHL)") && classId.contains("2001");
    }

    @Override
    void apply(List<DataField> fields) {
        DataField fullName = find(fields, "FullName");
        if (fullName == null || fullName.getObject() == null) {
            return;
        }
        String name = fullName.getObject();
        for (String part : new String[]{"FirstName", "MiddleName"}) {
            DataField field = find(fields, part);
            if (field != null && field.getObject() != null && !name.contains(field.getObject())) {
                name = name + " " + field.getObject();
            }
        }
        replace(fields, fullName, name);
    }
}
