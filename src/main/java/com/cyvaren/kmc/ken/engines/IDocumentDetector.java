package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;

/** Finds a document in a bitmap or in an NV21 preview frame. */
public interface IDocumentDetector<S, R> {
    R detect(S settings, Bitmap image);

    R detect(S settings, byte[] nv21Image, int width, int height);

    void destroy();
}
