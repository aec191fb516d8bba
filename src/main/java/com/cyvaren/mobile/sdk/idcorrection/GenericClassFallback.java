/*
 * Gives a context a generic classification when none is stored and no classification attempt was
 * made, clearing the error in that case; otherwise the stored error is written back as read.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

public class GenericClassFallback extends CancellableAction {
    /**
     * Shared constant with class ID "Generic" and confidence 1.0, reused for every context.
     */
    private static final Classification genericClassification = new Classification() {
        @Override
        public String getClassId() {
            return "Generic";
        }

        @Override
        public float getConfidence() {
            return 1.0f;
        }
    };

    public interface ClassificationStore {
        void setClassification(IdExtractionContext result, Classification classification);
        void setError(IdExtractionContext result, Exception error);
        Classification getClassification(IdExtractionContext result);
        Exception getError(IdExtractionContext result);

        boolean hasAttempted(IdExtractionContext result);
    }

    private final ClassificationStore store;
    public GenericClassFallback(ClassificationStore store) {
        this.store = store;
    }

    @Override
    public void execute(IdExtractionContext result) {
        Classification classification = store.getClassification(result);
        Exception error = store.getError(result);
        // Without a classification and without a prior attempt, fall back to the generic class
        if(classification == null && !store.hasAttempted(result)) {
            store.setClassification(result, genericClassification);
            // The generic class stands in for the missing result, so any stored error is cleared
            // along with it.
            error = null;
        }
        // Runs in both cases, so setError is always called, with either null or the error read
        // above.
        store.setError(result, error);
    }
}
