/*
 * Implements ExtractionResult as a holder of extracted fields, an optional image field, optional
 * alternatives and an optional exception. The fields list is required, and the exception can be
 * replaced later through setException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import dagger.internal.Preconditions;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.ondevice.ExtractionResult;

import java.util.List;

public class OnDeviceExtractionResult implements ExtractionResult {

    private List<ExtractionResult.Alternative> alternatives;
    private final List<DataField> fields;
    private final ImageField imageField;
    private Exception exception;

    OnDeviceExtractionResult(List<DataField> list, ImageField imageField, Exception exception) {
        // This constructor leaves alternatives null.
        this(null, list, imageField, exception);
    }

    OnDeviceExtractionResult(List<ExtractionResult.Alternative> list, List<DataField> list2, ImageField imageField, Exception exception) {
        // An empty list of alternatives is stored as null
        this.alternatives = (list == null || !list.isEmpty()) ? list : null;
        // A null fields list makes checkNotNull throw a NullPointerException.
        this.fields = Preconditions.checkNotNull(list2);
        this.imageField = imageField;
        this.exception = exception;
    }

    @Override
    public Exception getException() {
        return this.exception;
    }

    @Override
    public List<DataField> getFields() {
        return this.fields;
    }

    @Override
    public List<ExtractionResult.Alternative> getAlternatives() {
        // Callers get null rather than an empty list when there are no alternatives.
        return this.alternatives;
    }

    @Override
    public ImageField getImageField() {
        return this.imageField;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

}
