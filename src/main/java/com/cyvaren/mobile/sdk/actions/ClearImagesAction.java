package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.idcorrection.CancellableAction;
import com.cyvaren.mobile.sdk.image.ImageState;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

/** Lets go of the sides' images; a processed bitmap that nobody else was given is freed. */
public class ClearImagesAction extends CancellableAction {
    @Inject
    public ClearImagesAction() {
    }

    @Override
    public void execute(IdExtractionContext result) {
        clear(result.getFront().imageState);
        clear(result.getBack().imageState);
    }

    private static void clear(ImageState state) {
        if (state.processedBitmap != null && state.processedBitmap.isRecyclable() && state.processedImage != state.originalImage) {
            state.processedImage.imageClearBitmap();
        }
        state.originalImage = null;
        state.originalBitmap = null;
        state.processedImage = null;
        state.processedBitmap = null;
    }
}
