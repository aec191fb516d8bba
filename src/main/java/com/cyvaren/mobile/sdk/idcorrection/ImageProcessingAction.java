/*
 * Hands the processed image of an ImageState to the context's image processing listener through
 * the callback. When there is no processed bitmap, or the processed image is the original one, a
 * new Image is built from the original bitmap and given the original's DPI and metadata. The
 * chosen bitmap holder is marked non-recyclable before the callback is notified.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.BitmapConverter;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.image.ImageState;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import javax.inject.Inject;

public class ImageProcessingAction extends CancellableAction {
    public interface ImageProcessingCallback {
        ImageState getImageState(IdExtractionContext result);

        void notifyImageProcessed(IIdImageProcessingListener idImageProcessingListener, Image image);
    }

    private final ImageProcessingCallback callback;

    @Inject public ImageProcessingAction(ImageProcessingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute(IdExtractionContext result) {
        IIdImageProcessingListener listener = result.getImageProcessingListener();
        ImageState state = callback.getImageState(result);
        // Nothing is done without both a listener and a state.
        if (listener != null && state != null) {
            Image image = state.processedImage;
            BitmapConverter.BitmapHolder bitmap = state.processedBitmap;
            Bitmap bmp = bitmapOf(bitmap);
            // Without a distinct processed image, a copy of the original bitmap is handed out
            if (bmp == null || image == state.originalImage) {
                bitmap = state.originalBitmap;
                bmp = bitmapOf(bitmap);
                try {
                    image = new Image(bmp);
                    Image.FriendI f = image.new FriendI("com.cyvaren");
                    f.setImageDPI(state.originalImage.getImageDPI());
                    f.setImageMetaData(state.originalImage.getImageMetaData());
                } catch (Throwable ignore) {
                }
            }
            // Notification is skipped when neither the processed nor the original holder yields a
            // bitmap.
            if (bmp != null && image != null) {

                // The holder is marked non-recyclable before the listener receives the image.
                bitmap.setRecyclable(false);
                callback.notifyImageProcessed(listener, image);
            }
        }
    }

    private static Bitmap bitmapOf(BitmapConverter.BitmapHolder wrapper) {
        return wrapper == null ? null : wrapper.getBitmap();
    }
}
