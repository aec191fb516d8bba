package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.mobile.sdk.idcorrection.ImagePerfectionAction;
import com.cyvaren.mobile.sdk.image.ImageState;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

/** Processes the image of one side with the default perfection profile; an error is the extraction's. */
abstract class SideImageProcessor implements ImagePerfectionAction.ImagePerfectionCallback {
    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public ImageState getImageState(IdExtractionContext result) {
        return side(result).imageState;
    }

    @Override
    public boolean isPerfectionSkipped(IdExtractionContext result) {
        return false;
    }

    @Override
    public ImagePerfectionProfile getPerfectionProfile(IdExtractionContext result) {
        return new ImagePerfectionProfile();
    }

    @Override
    public void reportProcessingError(IdExtractionContext result, Exception error) {
        result.addError(error);
    }
}
