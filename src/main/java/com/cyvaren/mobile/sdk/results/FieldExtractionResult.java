package com.cyvaren.mobile.sdk.results;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;

import java.util.List;

/** The fields read from an ID image, where they were read from, and any error. */
public class FieldExtractionResult {
    /** Where fields were read from. */
    public enum DataSource { OCR, MRZ, BARCODE }

    private final List<DataField> fields;
    private final ImageField imageField;
    private final List<DataSource> dataSources;
    private final Exception exception;

    public FieldExtractionResult(List<DataField> fields, ImageField imageField, List<DataSource> dataSources,
                                 Exception exception) {
        this.fields = fields;
        this.imageField = imageField;
        this.dataSources = dataSources;
        this.exception = exception;
    }

    public List<DataField> getFields() {
        return fields;
    }

    public ImageField getImageField() {
        return imageField;
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public Exception getException() {
        return exception;
    }
}
