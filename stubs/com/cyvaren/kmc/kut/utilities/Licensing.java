package com.cyvaren.kmc.kut.utilities;

/**
 * Stand-in for the SDK's licence check (a native licence verifier that can't be had). It holds no
 * key and can verify none, so it always refuses: no feature behind it is licensed.
 */
public final class Licensing {
    /** The features a licence covers. */
    public enum LicenseType { IMAGE_CAPTURE, IMAGE_PROCESSING, BARCODE_CAPTURE, ON_DEVICE_EXTRACTION }

    private Licensing() {
    }

    public static boolean isSdkLicensed(LicenseType type) {
        return false;
    }
}
