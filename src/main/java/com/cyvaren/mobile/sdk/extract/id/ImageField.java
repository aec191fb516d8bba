package com.cyvaren.mobile.sdk.extract.id;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.cyvaren.mobile.sdk.capture.model.Field;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;

/** An image cut from the ID, such as the photo or the signature. */
public class ImageField extends Field<Bitmap> {
    private final double confidence;

    public ImageField(String name, Bitmap image, double confidence, FieldLocation location) {
        super(name, image, location);
        this.confidence = confidence;
    }

    public double getConfidence() {
        return confidence;
    }

    /** Cuts the field's location out of the source; without a source or a location inside it, no image. */
    public static ImageField fromDataField(DataField field, Bitmap source) {
        RectF r = field.getLocation() == null ? null : field.getLocation().getLocation();
        Bitmap image = null;
        if (source != null && r != null && r.width() >= 1 && r.height() >= 1 && r.left >= 0 && r.top >= 0
                && r.right <= source.getWidth() && r.bottom <= source.getHeight()) {
            image = Bitmap.createBitmap(source, (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
        }
        return new ImageField(field.getName(), image, field.getConfidence(), field.getLocation());
    }
}
