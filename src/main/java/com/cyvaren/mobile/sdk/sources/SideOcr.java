package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.List;

/** One side's image, class and sub-project for OCR, and the fields it read. */
abstract class SideOcr implements FieldExtractionAction.FieldExtractionCallback {
    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public void onExtracted(IdExtractionContext result, List<DataField> outFields, Exception error) {
        side(result).ocrFields = outFields;
        result.addError(error);
    }

    @Override
    public String getClassId(IdExtractionContext result) {
        return Sides.classId(side(result));
    }

    @Override
    public String getProjectName(IdExtractionContext result) {
        return result.getSubProjectName();
    }

    @Override
    public Image getImage(IdExtractionContext result) {
        return Sides.image(side(result));
    }
}
