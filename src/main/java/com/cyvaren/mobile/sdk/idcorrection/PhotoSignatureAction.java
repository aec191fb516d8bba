/*
 * Moves the photo and signature fields out of the callback's data fields and stores them on the
 * context as face and signature images. Each field is removed from the list whether or not its
 * image is requested. Only requested fields are turned into an ImageField using the callback's
 * source bitmap, and the others leave null on the context.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

import javax.inject.Inject;

public class PhotoSignatureAction extends CancellableAction {
    public static final String PHOTO_FIELD = "Photo";
    public static final String SIGNATURE_FIELD = "Signature";

    public interface PhotoSignatureCallback {
        List<DataField> getDataFields(IdExtractionContext result);
        Bitmap getSourceBitmap(IdExtractionContext result);
    }

    private final PhotoSignatureCallback callback;
    private final FieldFinder fieldFinder;

    @Inject
    public PhotoSignatureAction(PhotoSignatureCallback callback, FieldFinder fieldFinder) {
        this.callback = callback;
        this.fieldFinder = fieldFinder;
    }

    @Override
    public void execute(IdExtractionContext result) {
        IdExtractionParameters extractionParameters = result.getExtractionParameters();

        // The photo is handled before the signature, and each call reads the data fields from the
        // callback again.
        result.setFaceImage(extractImageField(PHOTO_FIELD, extractionParameters.getExtractFaceImage(), result));
        result.setSignatureImage(extractImageField(SIGNATURE_FIELD, extractionParameters.getExtractSignatureImage(), result));
    }

    // Removes the named field from the data fields; returns it as an image field only when requested
    public ImageField extractImageField(String fieldName, boolean extractImage, IdExtractionContext result) {
        List<DataField> fields = callback.getDataFields(result);
        // A null list or a missing field returns null and changes nothing.
        if (fields != null) {
            DataField field = fieldFinder.find(fieldName, fields);
            if (field != null) {
                // Removes the field in place from the list the callback returned.
                fields.remove(field);
                if (extractImage)
                    return ImageField.fromDataField(field, callback.getSourceBitmap(result));
            }
        }
        return null;
    }
}
