package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.idcorrection.GenericClassFallback;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

/** One side's classification; a side that was classified and failed keeps its error, which is the extraction's too. */
abstract class SideClassificationStore implements GenericClassFallback.ClassificationStore {
    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public void setClassification(IdExtractionContext result, Classification classification) {
        side(result).classification = classification;
    }

    @Override
    public void setError(IdExtractionContext result, Exception error) {
        side(result).classificationError = error;
        result.addError(error);
    }

    @Override
    public Classification getClassification(IdExtractionContext result) {
        return side(result).classification;
    }

    @Override
    public Exception getError(IdExtractionContext result) {
        return side(result).classificationError;
    }

    @Override
    public boolean hasAttempted(IdExtractionContext result) {
        return side(result).classified;
    }
}
