package com.ts.mobile.sdk;

/**
 * A color given by its hex value.
 */
public interface TSColor {
    /**
     * The color is available only as this string; there are no accessors for individual channels.
     */
    public String getHexValue();

    public static final String __tarsusInterfaceName = "TSColor";
}
