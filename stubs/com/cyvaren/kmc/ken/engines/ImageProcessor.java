package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native image processor (image perfection: deskew, crop, clean-up; a native
 * library that can't be had): it applies no operation, and reports the image it was given as the
 * processed one, on a thread of its own, as the engine reports its results.
 */
public class ImageProcessor {
    /** Told of each processed image. */
    public interface ImageOutListener {
        void imageOut(ImageOutEvent event);
    }

    /** A processed image and the status of its processing. */
    public static class ImageOutEvent {
        private final ErrorInfo status;
        private final Image image;

        ImageOutEvent(ErrorInfo status, Image image) {
            this.status = status;
            this.image = image;
        }

        public ErrorInfo getStatus() {
            return status;
        }

        public Image getImage() {
            return image;
        }
    }

    private final List<ImageOutListener> listeners = new ArrayList<>();
    private ImagePerfectionProfile profile;

    public void setImagePerfectionProfile(ImagePerfectionProfile profile) {
        this.profile = profile;
    }

    public synchronized void addImageOutEventListener(ImageOutListener listener) {
        listeners.add(listener);
    }

    public void processImage(final Image image) throws KmcException {
        if (image == null || profile == null) {
            throw new KmcException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }
        final List<ImageOutListener> told;
        synchronized (this) {
            told = new ArrayList<>(listeners);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ImageOutListener listener : told) {
                    listener.imageOut(new ImageOutEvent(ErrorInfo.KMC_SUCCESS, image));
                }
            }
        }, "image-processor").start();
    }

    public synchronized void doCleanup() {
        listeners.clear();
    }
}
