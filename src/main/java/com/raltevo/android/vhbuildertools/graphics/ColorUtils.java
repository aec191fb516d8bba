package com.raltevo.android.vhbuildertools.graphics;

/**
 * androidx.core.graphics.ColorUtils under this package's name (the member ShadowPainter calls).
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int setAlphaComponent(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
