package com.cyvaren.mobile.sdk.sources;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.PhotoSignatureAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

/** One side's OCR fields, among which the photo and signature are, and the image they are cut from. */
abstract class SideImageFields implements PhotoSignatureAction.PhotoSignatureCallback {
    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public List<DataField> getDataFields(IdExtractionContext result) {
        return side(result).ocrFields;
    }

    @Override
    public Bitmap getSourceBitmap(IdExtractionContext result) {
        return Sides.image(side(result)) == null ? null : Sides.image(side(result)).getImageBitmap();
    }
}
