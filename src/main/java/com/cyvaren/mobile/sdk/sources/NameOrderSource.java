package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

/**
 * The name fields of a Mexican INE voter card, which prints the surnames first: the fields OCR
 * read are put in order. The card has no second reading of the name to swap with.
 */
public class NameOrderSource implements NameOrderCorrector.OrderHost {
    @Inject
    public NameOrderSource() {
    }

    @Override
    public OrderFieldTriple getFields(final ExtractionContext context) {
        return new Triple(context.getDataFields());
    }

    @Override
    public OrderFieldTriple getSwappedFields(ExtractionContext context) {
        return new Triple(null);
    }

    @Override
    public boolean isApplicable(ExtractionContext context) {
        String classId = context.getIdType();
        return classId != null && classId.contains("(MEX)") && classId.contains("INE");
    }

    @Override
    public void reportResult(ExtractionContext context, Exception exc) {
        ((IdExtractionContext) context).addError(exc);
    }

    /** The first, middle and last name among the fields; setting one puts it in their place. */
    private static class Triple extends OrderFieldTriple {
        private final List<DataField> fields;

        Triple(List<DataField> fields) {
            this.fields = fields;
        }

        private DataField get(String name) {
            return new FieldFinder().find(name, fields);
        }

        private void set(DataField field) {
            int at = fields.indexOf(field);
            if (at < 0) {
                fields.add(field);
            } else {
                fields.set(at, field);
            }
        }

        @Override
        public DataField getFirstName() {
            return get("FirstName");
        }

        @Override
        public DataField getLastName() {
            return get("LastName");
        }

        @Override
        public DataField getMiddleName() {
            return get("MiddleName");
        }

        @Override
        public void setFirstName(DataField dataField) {
            set(dataField);
        }

        @Override
        public void setLastName(DataField dataField) {
            set(dataField);
        }

        @Override
        public void setMiddleName(DataField dataField) {
            set(dataField);
        }
    }
}
