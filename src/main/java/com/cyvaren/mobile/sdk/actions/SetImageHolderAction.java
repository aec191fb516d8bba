package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.idcorrection.CancellableAction;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Puts the ID's front and back images, as the caller gave them, into the sides' image states. */
public class SetImageHolderAction extends CancellableAction {
    @Inject
    public SetImageHolderAction() {
    }

    @Override
    public void execute(IdExtractionContext result) {
        result.getFront().imageState.originalImage = result.getExtractionParameters().getFrontImage();
        result.getBack().imageState.originalImage = result.getExtractionParameters().getBackImage();
    }
}
