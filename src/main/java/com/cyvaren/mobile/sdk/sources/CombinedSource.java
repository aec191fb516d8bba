package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.idcorrection.BackSideClassificationAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

/**
 * Both sides' classifications, each side completing the other's; the front class decides the
 * ID's type and region.
 */
public class CombinedSource implements BackSideClassificationAction.BackSideCallback {
    private final SideDocumentSource front;
    private final ImageHolder back;

    public CombinedSource(SideDocumentSource front, ImageHolder back) {
        this.front = front;
        this.back = back;
    }

    @Override
    public void setSubProjectName(IdExtractionContext result, String name) {
        result.setSubProjectName(name);
    }

    @Override
    public void setClassification(IdExtractionContext result, Classification classification) {
        result.getFront().classification = classification;
        String classId = classification == null ? null : classification.getClassId();
        result.setIdType(classId);
        result.setRegion("USA".equals(Sides.countryCode(classId)) ? IdRegion.US : null);
    }

    @Override
    public void setBackClassification(IdExtractionContext result, Classification backClassification) {
        result.getBack().classification = backClassification;
    }

    @Override
    public Classification getClassification() {
        return front.getClassification();
    }

    @Override
    public Exception getError() {
        return front.getError();
    }

    @Override
    public Classification getBackClassification() {
        return back.getClassification();
    }

    @Override
    public Exception getBackError() {
        return back.getError();
    }

    @Override
    public void setFallbackError(IdExtractionContext result, Exception error) {
        result.getBack().classificationError = error;
    }

    @Override
    public void setError(IdExtractionContext result, Exception error) {
        result.getFront().classificationError = error;
    }
}
