package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.mobile.sdk.capture.model.Field;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;

import java.util.Objects;

/** An ID field's text with the confidence it was read with. Fields are equal when their names are. */
public class DataField extends Field<String> {
    private final double confidence;

    public DataField(String name, String value, double confidence, FieldLocation location) {
        super(name, value, location);
        this.confidence = confidence;
    }

    /** A field as the native extraction engine read it. */
    public static DataField fromExtractorField(com.cyvaren.android.abc.document.Field field) {
        return new DataField(field.getName(), field.getValue(), field.getConfidence(),
                field.getLocation() == null ? FieldLocation.UNDEFINED : new FieldLocation(new android.graphics.RectF(field.getLocation())));
    }

    public double getConfidence() {
        return confidence;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataField && Objects.equals(getName(), ((DataField) other).getName());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getName());
    }
}
