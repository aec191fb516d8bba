package com.cyvaren.mobile.sdk.capture;

import android.graphics.Bitmap;

/** Keeps captured bitmaps between screens, by id. */
public interface IImageStorage {
    Bitmap getImage(String id);

    void putImage(String id, Bitmap bitmap);
}
