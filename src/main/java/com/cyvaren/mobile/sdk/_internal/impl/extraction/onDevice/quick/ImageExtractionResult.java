/*
 * Holds one extraction outcome together with its source bitmap. Depending on the constructor it
 * holds either a list of data fields or a single image field, and the other stays null. The bitmap
 * must be non-null in both forms, and toImage wraps it in an Image.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import android.graphics.Bitmap;

import dagger.internal.Preconditions;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;

import java.util.List;

public class ImageExtractionResult {

    private final List<DataField> fields;
    private final ImageField imageField;
    private final Bitmap bitmap;

    ImageExtractionResult(List<DataField> list, Bitmap bitmap) {
        this.fields = Preconditions.checkNotNull(list);
        this.imageField = null;
        this.bitmap = Preconditions.checkNotNull(bitmap);
    }

    ImageExtractionResult(ImageField imageField, Bitmap bitmap) {
        this.fields = null;
        this.imageField = imageField;
        this.bitmap = Preconditions.checkNotNull(bitmap);
    }

    /**
     * This is null when the result was built from an image field.
     */
    public List<DataField> getFields() {
        return this.fields;
    }

    public ImageField getImageField() {
        return this.imageField;
    }

    public Image toImage() {
        return new Image(this.bitmap);
    }

}
