package com.ts.mobile.sdk;

/**
 * QR Code output format
 */
public enum QrCodeFormat {
    /**
     * Numeric format.
     */
    Numeric,

    /**
     * Alphanumeric format.
     */
    Alphanumeric,

    /**
     * Binary format.
     */
    Binary;

    /**
     * The index follows declaration order: 0 is Numeric, 1 is Alphanumeric and 2 is Binary.
     * Reordering the constants changes the results.
     */
    public static QrCodeFormat valueOf(Integer index) {
        return QrCodeFormat.class.getEnumConstants()[index.intValue()];
    }
}
