package com.raltevo.android.vhbuildertools.Z5;

import android.graphics.drawable.Drawable;

/**
 * An indicator icon the image sampler draws on one edge of the preview.
 */
public interface b {
    /** The icon. */
    Drawable a();

    /** The edge it is drawn on. */
    a b();

    enum a {
        TOP,
        RIGHT,
        LEFT,
        BOTTOM
    }
}
