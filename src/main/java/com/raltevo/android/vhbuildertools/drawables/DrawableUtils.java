/*
 * Stacks two drawables into a LayerDrawable and provides small stateless helpers for tinting,
 * state sets, color extraction, outline paths and tint color filters. overlayDrawables passes -1
 * for both sizes. overlayDrawablesSized then replaces each -1 with the foreground's intrinsic
 * size, falling back to the background's. It shrinks the result to fit inside the background
 * before layering.
 */
package com.raltevo.android.vhbuildertools.drawables;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

public final class DrawableUtils {
    public static Drawable overlayDrawables(Drawable first, Drawable second) {
        return overlayDrawablesSized(first, second, -1, -1);
    }

    /**
     * A null drawable on either side makes the method return the other one, so two nulls give
     * null.
     */
    public static Drawable overlayDrawablesSized(Drawable background, Drawable foreground, int width, int height) {
        if (background == null) {
            return foreground;
        }
        if (foreground == null) {
            return background;
        }
        if (width == -1) {
            width = pickIntrinsicWidth(background, foreground);
        }
        if (height == -1) {
            height = pickIntrinsicHeight(background, foreground);
        }
        // Shrink the foreground to fit inside the background while keeping its aspect ratio
        if (width > background.getIntrinsicWidth() || height > background.getIntrinsicHeight()) {
            // Example: a 200x100 foreground over a 100x100 background gives aspect 2.0, which is
            // at least 1.0, so width becomes 100 and height becomes (int) (100 / 2.0) = 50.
            float aspect = (float) width / height;
            // The aspect comparison decides which side is pinned. A foreground at least as wide,
            // proportionally, as the background takes the background's width; otherwise it takes
            // the background's height.
            if (aspect >= (float) background.getIntrinsicWidth() / background.getIntrinsicHeight()) {
                width = background.getIntrinsicWidth();
                height = (int) (width / aspect);
            } else {
                height = background.getIntrinsicHeight();
                width = (int) (aspect * height);
            }
        }
        // Index 0 is the background and index 1 the foreground, so the size and gravity calls on
        // index 1 touch only the foreground; 17 is passed as the gravity as is.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, foreground});
        layerDrawable.setLayerSize(1, width, height);
        layerDrawable.setLayerGravity(1, 17);
        return layerDrawable;
    }

    public static Drawable wrapWithTint(Drawable d, ColorStateList tint, PorterDuff.Mode tintMode) {
        return applyTint(d, tint, tintMode, false);
    }

    /**
     * With a tint, the result is a mutated DrawableCompat wrapper whose tint mode is set when one
     * is given. Without a tint, the original drawable comes back, mutated only when forceMutate is
     * true, which wrapWithTint never passes.
     */
    private static Drawable applyTint(Drawable d, ColorStateList tint, PorterDuff.Mode tintMode, boolean forceMutate) {
        if (d == null) {
            return null;
        }
        if (tint != null) {
            Drawable wrapped = DrawableCompat.wrap(d).mutate();
            if (tintMode != null) {
                DrawableCompat.setTintMode(wrapped, tintMode);
            }
            return wrapped;
        }
        if (forceMutate) {
            d.mutate();
        }
        return d;
    }

    /**
     * The input array is never written. Example: {5, 0, 7} becomes a copy {5, 16842912, 7}, and
     * {5, 7} becomes a longer copy {5, 7, 16842912}. An array already holding 16842912 before any
     * 0 is returned unchanged.
     */
    public static int[] addCheckedState(int[] stateSet) {
        for (int i = 0; i < stateSet.length; i++) {
            if (stateSet[i] == 16842912) {
                return stateSet;
            }
            if (stateSet[i] == 0) {
                int[] newSet = stateSet.clone();
                newSet[i] = 16842912;
                return newSet;
            }
        }
        int[] expandedSet = Arrays.copyOf(stateSet, stateSet.length + 1);
        expandedSet[stateSet.length] = 16842912;
        return expandedSet;
    }

    /**
     * A ColorDrawable becomes a single-color state list. Any other type, or null, gives null.
     */
    public static ColorStateList getColorStateList(Drawable d) {
        if (d instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) d).getColor());
        }
        if (d instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) d).getColorStateList();
        }
        return null;
    }

    /**
     * The background's height is used only when the foreground reports -1, and it may be -1 as
     * well.
     */
    private static int pickIntrinsicHeight(Drawable background, Drawable foreground) {
        int h = foreground.getIntrinsicHeight();
        return h != -1 ? h : background.getIntrinsicHeight();
    }

    private static int pickIntrinsicWidth(Drawable background, Drawable foreground) {
        int w = foreground.getIntrinsicWidth();
        return w != -1 ? w : background.getIntrinsicWidth();
    }

    private static class OutlineApi21 {
        static void setPath(Outline outline, Path path) {
            outline.setPath(path);
        }
    }

    public static void setOutlinePath(Outline outline, Path out) {
        OutlineApi21.setPath(outline, out);
    }

    /**
     * The color is resolved against the drawable's current state, with 0 as the default when no
     * state matches.
     */
    public static PorterDuffColorFilter createTintColorFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        int color = tint.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
