/*
 * Reconciles the front and back classifications held by a callback before they are written into an
 * IdExtractionContext. When only one side has a classification and the other side has neither a
 * classification nor an error, the missing side is built from the present one by removing or
 * appending BACK_SUFFIX, and its confidence is kept. Otherwise both sides and their errors are
 * copied through as read. After each side is settled, a sub-project name is looked up from a class
 * ID, so a later non-null lookup replaces an earlier one.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;
import com.cyvaren.mobile.sdk.project.SubProjectLookup;

public class BackSideClassificationAction extends CancellableAction {
    /**
     * Suffix that separates a back-side class ID from its front-side ID, so front "X" pairs with
     * back "X - Back".
     */
    private static final String BACK_SUFFIX = " - Back";

    /**
     * The getters give the values read at the start of execute, and the setters write the
     * reconciled values into the context passed in.
     */
    public interface BackSideCallback {
        void setSubProjectName(IdExtractionContext result, String name);
        void setClassification(IdExtractionContext result, Classification classification);
        void setBackClassification(IdExtractionContext result, Classification backClassification);

        Classification getClassification();
        Exception getError();
        Classification getBackClassification();
        Exception getBackError();
        void setFallbackError(IdExtractionContext result, Exception error);
        void setError(IdExtractionContext result, Exception error);
    }

    /**
     * Immutable Classification used for a side derived from the other side.
     */
    private static class BackSideResult implements Classification {
        private final String classId;
        private final float confidence;

        BackSideResult(String classId, float confidence) {
            this.classId = classId;
            this.confidence = confidence;
        }
        @Override
        public float getConfidence() { return confidence; }
        @Override
        public String getClassId() { return classId; }
    }

    private final SubProjectLookup subProjectLookup;
    private final BackSideCallback callback;
    public BackSideClassificationAction(SubProjectLookup subProjectLookup, BackSideCallback callback) {
        this.subProjectLookup = subProjectLookup;
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        Classification classification = callback.getClassification();
        Classification backClassification = callback.getBackClassification();
        Exception error = callback.getError();
        Exception fallbackError = callback.getBackError();
        // When only one side was classified, the other side is derived from it
        boolean needsBackSideClassification = classification == null && error == null && backClassification != null;
        // The two flags can never both be true, since one needs classification to be null and the
        // other needs it non-null.
        boolean needsBackFallback = backClassification == null && fallbackError == null && classification != null;
        // The front side is derived from the back classification, and the sub-project name then
        // comes from the back class ID.
        if(needsBackSideClassification) {
            applyBackSideClassification(result, backClassification);
            applySubProjectName(result, backClassification);
        }
        else {
            callback.setClassification(result, classification);
            callback.setError(result, error);
            applySubProjectName(result, classification);
        }
        // The back side is derived from the front classification, so front "X" with confidence 0.9
        // gives back "X - Back" with 0.9.
        if(needsBackFallback) {
            applyBackFallback(result, classification);
            applySubProjectName(result, classification);
        }
        else {
            callback.setBackClassification(result, backClassification);
            callback.setFallbackError(result, fallbackError);
            applySubProjectName(result, backClassification);
        }

    }

    private void applyBackSideClassification(IdExtractionContext result, Classification backClassification) {
        // removeEnd with BACK_SUFFIX is applied to the back class ID to get the front class ID,
        // and the back confidence is reused.
        String backClassId = com.raltevo.android.vhbuildertools.sa.StringUtils.removeEnd(backClassification.getClassId(), BACK_SUFFIX);
        float backConfidence = backClassification.getConfidence();
        BackSideResult backResult = new BackSideResult(backClassId, backConfidence);
        callback.setClassification(result, backResult);
    }

    private void applyBackFallback(IdExtractionContext result, Classification classification) {
        String classId = classification.getClassId();
        float confidence = classification.getConfidence();
        String backClassId = classId + BACK_SUFFIX;
        BackSideResult backResult = new BackSideResult(backClassId, confidence);
        callback.setBackClassification(result, backResult);
    }

    /**
     * Does nothing for a null classification, so a side without a result leaves the current
     * sub-project name untouched.
     */
    private void applySubProjectName(IdExtractionContext result, Classification classification) {
        if (classification != null) {
            callback.setSubProjectName(result, subProjectLookup.findByClassId(classification.getClassId()).getSubProjectName());
        }
    }
}
