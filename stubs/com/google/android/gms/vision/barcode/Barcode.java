package com.google.android.gms.vision.barcode;

/**
 * Stand-in for Google's vision API barcode result (play-services-vision is not served). The
 * stand-in detector never finds one.
 */
public class Barcode {
    public static final int QR_CODE = 256;

    public String rawValue;
}
