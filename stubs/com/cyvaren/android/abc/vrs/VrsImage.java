package com.cyvaren.android.abc.vrs;

import android.graphics.Bitmap;

/** Stand-in for the native VRS image (a native library that can't be had): holds the bitmap. */
public class VrsImage {
    private Bitmap bitmap;

    public VrsImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void dispose() {
        bitmap = null;
    }
}
