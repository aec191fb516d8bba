package com.raltevo.android.vhbuildertools.constraint;

import android.content.Context;
import android.graphics.Canvas;

import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.util.List;
import java.util.Map;

/**
 * A check the image sampler runs on every camera frame: prepare() when sampling starts,
 * extractFeatures() to read the frame into the results, validateAcquiredImageWithFeatures() to
 * accept the frame or add hint codes, drawOverlay() on the preview, release() when sampling ends.
 */
public abstract class ImageSamplerViewConstraint {
    public abstract void prepare(ImageSamplerView view);

    public abstract void extractFeatures(ImageSamplerView.Frame frame, Map<String, Object> results);

    public abstract boolean validateAcquiredImageWithFeatures(ImageSamplerView.Frame frame, Map<String, Object> results, List<Integer> hints);

    public abstract void drawOverlay(ImageSamplerView.Frame frame, Map<String, Object> results, Context context, Canvas canvas);

    public abstract void release();
}
