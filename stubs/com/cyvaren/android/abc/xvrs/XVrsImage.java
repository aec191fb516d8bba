package com.cyvaren.android.abc.xvrs;

import android.graphics.Bitmap;

/** Stand-in for the native XVrs image (a native library that can't be had): holds a copy of the bitmap. */
public class XVrsImage {
    private Bitmap bitmap;

    public XVrsImage(Bitmap bitmap) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    public void dispose() {
        bitmap = null;
    }
}
