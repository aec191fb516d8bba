package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;
import com.cyvaren.mobile.sdk.idcorrection.ClassificationValidationAction;

/**
 * Checks one side's classification after the quick read: a class is kept at half confidence or
 * more, and a passport class only when its MRZ was read.
 */
abstract class SideQuickClassify implements ClassificationValidationAction.ClassificationValidationCallback {
    private static final float MIN_CONFIDENCE = 0.5f;

    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public void reportError(IdExtractionContext result, Exception error) {
        if (side(result).classification != null) {
            side(result).classification = null;
            side(result).classificationError = error;
            result.addError(error);
        }
    }

    @Override
    public boolean isConfidenceSufficient(IdExtractionContext result) {
        return side(result).classification == null || side(result).classification.getConfidence() >= MIN_CONFIDENCE;
    }

    @Override
    public boolean isDocumentRecognized(IdExtractionContext result) {
        return side(result).classification != null || Sides.image(side(result)) == null;
    }

    @Override
    public boolean hasMrzData(IdExtractionContext result) {
        String classId = Sides.classId(side(result));
        return classId == null || !classId.contains("Passport")
                || (side(result).quickFields != null && !side(result).quickFields.isEmpty());
    }
}
