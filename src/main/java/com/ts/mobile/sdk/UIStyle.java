/*
 * Read-only style attributes resolved for a UI element: colors, font, image URL and input masking.
 */
package com.ts.mobile.sdk;

public interface UIStyle {
    String __tarsusInterfaceName = "UIStyle";

    TSColor getBackgroundColor();

    Boolean getFontBold();

    String getFontName();

    Integer getFontSize();

    TSColor getIconColor();

    String getImageUrl();

    TSColor getLineColor();

    Boolean getMaskInput();

    TSColor getTintColor();

}
