package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.Image;

import javax.inject.Inject;

/**
 * Plain stand-in for the native check detector (a native library that can't be had): it takes the
 * check to fill the frame. Without a target aspect ratio the whole frame is the check; with one,
 * the check is the largest centred part of the frame with that ratio, unless the frame's own ratio
 * is already within the allowed fraction of it (a check filling the whole frame is the frame itself,
 * with what its file carries). The corners found are set on the frame.
 */
public class CheckDetector implements ICheckDetector {

    @Inject
    public CheckDetector() {
    }

    @Override
    public Image detect(Image frame, CheckDetectionSettings settings) {
        Bitmap bitmap = frame.getImageBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        double target = settings.getTargetFrameAspectRatio();
        double ratio = (double) Math.max(w, h) / Math.min(w, h);
        if (target > 0 && Math.abs(ratio - target) > target * settings.getAspectRatioFraction()) {
            if (w >= h) {
                w = (int) Math.min(w, Math.round(h * target));
                h = (int) Math.min(h, Math.round(w / target));
            } else {
                h = (int) Math.min(h, Math.round(w * target));
                w = (int) Math.min(w, Math.round(h / target));
            }
        }
        int left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        frame.getImageQuickAnalysisFeedBack().setTetragonCorners(new BoundingTetragon(new Point(left, top),
                new Point(left + w, top), new Point(left + w, top + h), new Point(left, top + h)));
        return w == bitmap.getWidth() && h == bitmap.getHeight() ? frame
                : new Image(Bitmap.createBitmap(bitmap, left, top, w, h));
    }
}
