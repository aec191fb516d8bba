package com.cyvaren.mobile.sdk._internal;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import javax.inject.Inject;

/** Gives an image's bitmap in a holder that says whether it may be recycled. */
public class BitmapConverter {
    /** A bitmap and whether its owner may recycle it. */
    public static class BitmapHolder {
        private final Bitmap bitmap;
        private boolean recyclable = true;

        public BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public boolean isRecyclable() {
            return recyclable;
        }

        public void setRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }
    }

    @Inject
    public BitmapConverter() {
    }

    public BitmapHolder convert(Image image) {
        Bitmap bitmap = image.getImageBitmap();
        if (bitmap == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_UI_INVALID_IMAGES);
        }
        return new BitmapHolder(bitmap);
    }
}
