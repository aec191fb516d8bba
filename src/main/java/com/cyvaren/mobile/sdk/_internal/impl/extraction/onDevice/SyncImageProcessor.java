/*
 * Turns the callback-based image processing of an ImageProcessor into a blocking call. Both public
 * entry points ask the injected Extractor for a processor, one by perfection profile and one by an
 * operations string. They then hand it to processSynchronously, which starts processing, waits for
 * the processor's image-out event, and returns the image or throws.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import bolts.Capture;

import com.cyvaren.kmc.ken.engines.ImageProcessor;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.extraction.Extractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;

import javax.inject.Inject;

public class SyncImageProcessor implements IdNormalizer {
    private Extractor processorSource;

    @Inject
    public SyncImageProcessor(Extractor extractor) {
        this.processorSource = extractor;
    }

    @Override
    public Image processWithProfile(ImagePerfectionProfile imagePerfectionProfile, Image image) {
        return processSynchronously(this.processorSource.processorForProfile(imagePerfectionProfile), image);
    }

    @Override
    public Image processWithOperations(String str, Image image) {
        return processSynchronously(this.processorSource.processorForOperations(str), image);
    }

    public Image processSynchronously(ImageProcessor imageProcessor, final Image image) {
        final Capture capture = new Capture();
        // Holding this object's monitor serializes calls on one instance. wait releases the
        // monitor, which lets the listener take it to call notify.
        synchronized (this) {
            imageProcessor.addImageOutEventListener(new ImageProcessor.ImageOutListener() {
                @Override
                public void imageOut(ImageProcessor.ImageOutEvent imageOutEvent) {
                    capture.set(imageOutEvent);
                    synchronized (SyncImageProcessor.this) {
                        SyncImageProcessor.this.notify();
                    }
                }
            });
            try {
                imageProcessor.processImage(image);
                // Blocks until the listener reports the processed image.
                while (capture.get() == null) {
                    wait();
                }
                ImageProcessor.ImageOutEvent imageOutEvent = (ImageProcessor.ImageOutEvent) capture.get();
                // A non-success status is thrown with that status. A checked KmcException or an
                // interruption is rethrown as an unknown error, and doCleanup runs on every exit.
                if (imageOutEvent.getStatus() == ErrorInfo.KMC_SUCCESS) {
                    return imageOutEvent.getImage();
                }
                throw new KmcRuntimeException(imageOutEvent.getStatus());
            } catch (KmcException | InterruptedException e) {
                throw new KmcRuntimeException(ErrorInfo.KMC_GN_UNKNOWN_ERROR, e);
            } finally {
                imageProcessor.doCleanup();
            }
        }
    }
}
