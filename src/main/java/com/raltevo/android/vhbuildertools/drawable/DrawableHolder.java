package com.raltevo.android.vhbuildertools.drawable;

import android.graphics.drawable.Drawable;

/**
 * An interface for an object that holds a drawable.
 */
public interface DrawableHolder {

    /**
     * Sets the drawable.
     * @param drawable to apply.
     */
    public void setDrawable(Drawable drawable);

    /**
     * Gets the drawable.
     * @return a drawable.
     */
    public Drawable getDrawable();
}
