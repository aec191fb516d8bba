package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.actions.ClassifyAction;
import com.cyvaren.mobile.sdk.classification.Classification;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

/** The image of one side to classify, and what its last classification gave. */
abstract class SideClassification implements ClassifyAction.ClassifyCallback {
    private Classification classification;
    private Exception error;

    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public Image getImage(IdExtractionContext result) {
        classification = null;
        error = null;
        return Sides.image(side(result));
    }

    @Override
    public void onClassified(IdExtractionContext result, Classification classification, Exception error) {
        this.classification = classification;
        this.error = error;
        side(result).classified = true;
    }

    public Classification getClassification() {
        return classification;
    }

    public Exception getError() {
        return error;
    }
}
