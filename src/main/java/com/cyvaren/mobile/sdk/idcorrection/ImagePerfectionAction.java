/*
 * Prepares the processed image held in an ImageState. The original image is converted to a bitmap
 * when none is cached. Then, when perfection is skipped, the original image and bitmap are reused
 * as the processed ones; otherwise the image is normalized with the callback's profile and the
 * result is converted. Any exception from these steps is caught and passed to the callback, which
 * receives null on success.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.BitmapConverter;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;
import com.cyvaren.mobile.sdk.image.ImageState;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

public class ImagePerfectionAction extends CancellableAction {
    public interface ImagePerfectionCallback {
        ImageState getImageState(IdExtractionContext result);
        boolean isPerfectionSkipped(IdExtractionContext result);
        ImagePerfectionProfile getPerfectionProfile(IdExtractionContext result);

        void reportProcessingError(IdExtractionContext result, Exception error);
    }

    private final ImagePerfectionCallback callback;
    private final IdNormalizer imageProcessor;
    private final BitmapConverter bitmapConverter;

    @Inject
    public ImagePerfectionAction(
            ImagePerfectionCallback callback,
            IdNormalizer imageProcessor,
            BitmapConverter bitmapConverter
    ) {
        this.callback = callback;
        this.imageProcessor = imageProcessor;
        this.bitmapConverter = bitmapConverter;
    }

    @Override
    public void execute(IdExtractionContext result) {
        Exception error = null;
        try {
            processImage(result);
        }
        catch (Exception caught) {
            error = caught;
        }
        // Always called, with null when processing finished without an exception.
        callback.reportProcessingError(result, error);
    }

    private void processImage(IdExtractionContext result) {
        ImageState state = callback.getImageState(result);
        boolean perfectionSkipped = callback.isPerfectionSkipped(result);
        // A missing state or original image means nothing is changed, and null is still reported.
        if (state != null && state.originalImage != null) {
            // An existing bitmap is kept, so a repeated run does not convert again.
            if(state.originalBitmap == null)
                state.originalBitmap = convertToBitmap(state.originalImage);

            if (perfectionSkipped)
                useOriginalImage(state);
            else
                applyPerfection(result, state);
        }
    }

    private void applyPerfection(IdExtractionContext result, ImageState state) {
        ImagePerfectionProfile profile = callback.getPerfectionProfile(result);
        // A null profile leaves the processed image and bitmap as they were.
        if (profile != null) {
            state.processedImage = imageProcessor.normalize(profile, state.originalImage);
            state.processedBitmap = convertToBitmap(state.processedImage);
        }
    }

    private void useOriginalImage(ImageState state) {
        state.processedImage = state.originalImage;
        state.processedBitmap = state.originalBitmap;
    }

    /**
     * A KmcRuntimeException from conversion gives a null holder instead of an error, while other
     * exceptions go up to execute.
     */
    private BitmapConverter.BitmapHolder convertToBitmap(Image image) {
        try { return bitmapConverter.convert(image); }
        catch (KmcRuntimeException e) { return null; }
    }
}
