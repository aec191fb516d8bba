package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.NameResolver;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;

import javax.inject.Inject;

/** A Country field read as nothing takes the nationality read on the ID. */
public class CountrySource implements NameResolver.NameResolverHost {
    @Inject
    public CountrySource() {
    }

    @Override
    public boolean canResolve(ExtractionContext context) {
        return context.getDataFields() != null;
    }

    @Override
    public DataField findNameField(ExtractionContext context) {
        return find(context.getDataFields(), "Country");
    }

    @Override
    public DataField findSourceField(ExtractionContext context) {
        return find(context.getDataFields(), "Nationality");
    }

    @Override
    public void updateField(ExtractionContext context, DataField dataField) {
        List<DataField> fields = context.getDataFields();
        fields.set(fields.indexOf(dataField), dataField);
    }

    private static DataField find(List<DataField> fields, String name) {
        int at = fields.indexOf(new DataField(name, null, 0, null));
        return at < 0 ? null : fields.get(at);
    }
}
