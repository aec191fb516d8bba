package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** Tidies the name fields: their values lose leading, trailing and repeated spaces. */
public class NameFixer extends CancellableAction {
    private static final String[] NAME_FIELDS = {"FirstName", "MiddleName", "LastName"};

    private final FieldFinder finder;

    @Inject
    public NameFixer(FieldFinder finder) {
        this.finder = finder;
    }

    @Override
    public void execute(ExtractionContext context) {
        List<DataField> fields = context.getDataFields();
        for (String name : NAME_FIELDS) {
            DataField field = finder.find(name, fields);
            if (field != null && field.getObject() != null) {
                fields.set(fields.indexOf(field), new DataField(name, field.getObject().trim().replaceAll("\\s+", " "),
                        field.getConfidence(), field.getLocation()));
            }
        }
    }
}
