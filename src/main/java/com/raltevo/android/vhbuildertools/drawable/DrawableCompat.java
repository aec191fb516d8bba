package com.raltevo.android.vhbuildertools.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * androidx.core.graphics.drawable.DrawableCompat under this package's name (the members
 * DrawableUtils calls).
 */
public final class DrawableCompat {
    private DrawableCompat() {
    }

    public static Drawable wrap(Drawable drawable) {
        return androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, tintMode);
    }
}
