/*
 * Lets shadow code set a host's padding and background and ask whether the shadow shows.
 */
package com.raltevo.android.vhbuildertools.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {

    void setShadowPadding(int left, int right, int top, int bottom);

    boolean isShadowVisible();

    void setBackground(Drawable drawable);

}
