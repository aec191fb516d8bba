package com.cyvaren.mobile.sdk._internal;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import javax.inject.Inject;

/** Lends an image's bitmap (decoded from its file when it has none yet); the image keeps it. */
public class BitmapSource {
    /** A loaned bitmap. */
    public static class Handle {
        private Bitmap bitmap;

        Handle(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void release() {
            bitmap = null;
        }
    }

    @Inject
    public BitmapSource() {
    }

    public Handle acquire(Image image) {
        Bitmap bitmap = image.getImageBitmap();
        if (bitmap == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_UI_INVALID_IMAGES);
        }
        return new Handle(bitmap);
    }
}
