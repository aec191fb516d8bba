package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.idcorrection.ImageProcessingAction;
import com.cyvaren.mobile.sdk.image.ImageState;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

/** Tells the caller's listener of one side's processed image. */
abstract class SideImageCallback implements ImageProcessingAction.ImageProcessingCallback {
    abstract IdExtractionContext.Side side(IdExtractionContext result);

    @Override
    public ImageState getImageState(IdExtractionContext result) {
        return side(result).imageState.originalImage == null ? null : side(result).imageState;
    }

    @Override
    public void notifyImageProcessed(IIdImageProcessingListener listener, Image image) {
        listener.onImageProcessed(image);
    }
}
