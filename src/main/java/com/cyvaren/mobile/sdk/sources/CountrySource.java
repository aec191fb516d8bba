package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.NameResolver;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** A Country field read as nothing takes the nationality read on the ID. */
public class CountrySource implements NameResolver.NameResolverHost {
    private final FieldFinder finder = new FieldFinder();

    @Inject
    public CountrySource() {
    }

    @Override
    public boolean canResolve(ExtractionContext context) {
        return context.getDataFields() != null;
    }

    @Override
    public DataField findNameField(ExtractionContext context) {
        return finder.find("Country", context.getDataFields());
    }

    @Override
    public DataField findSourceField(ExtractionContext context) {
        return finder.find("Nationality", context.getDataFields());
    }

    @Override
    public void updateField(ExtractionContext context, DataField dataField) {
        List<DataField> fields = context.getDataFields();
        fields.set(fields.indexOf(dataField), dataField);
    }
}
