package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.idcorrection.ExtractionAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

/** The image of one side to read quickly (the images are captures, not video frames), and what was read. */
abstract class SideQuickExtract implements ExtractionAction.ExtractionCallback {
    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public boolean isSkipped(IdExtractionContext result) {
        return Sides.image(side(result)) == null;
    }

    @Override
    public boolean isAutoCapture(IdExtractionContext result) {
        return false;
    }

    @Override
    public Image getImage(IdExtractionContext result) {
        return Sides.image(side(result));
    }

    @Override
    public void onFieldsExtracted(IdExtractionContext result, List<DataField> outFields, ImageField idResult, Exception error) {
        side(result).quickFields = outFields;
        result.addError(error);
    }
}
