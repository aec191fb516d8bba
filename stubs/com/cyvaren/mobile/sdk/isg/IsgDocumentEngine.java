package com.cyvaren.mobile.sdk.isg;

import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

import javax.inject.Inject;

/**
 * Stand-in for the native ISG document engine (a native library that can't be had): the plain
 * stand-in takes the document to fill the frame.
 */
public class IsgDocumentEngine {
    @Inject
    public IsgDocumentEngine() {
    }

    public BoundingTetragon findDocument(int width, int height) {
        return new BoundingTetragon(new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height));
    }
}
