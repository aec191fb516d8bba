package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

/**
 * Stand-in for the GPU edge-detection strategies (GPU shaders that can't be run here): the plain
 * stand-in takes the document to fill the frame, so its corners are the frame's corners.
 */
public class GPUStrategyEdgeDetection {
    public BoundingTetragon detect(IGPUImageHolder image) {
        int w = image.getWidth(), h = image.getHeight();
        return new BoundingTetragon(new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h));
    }
}
