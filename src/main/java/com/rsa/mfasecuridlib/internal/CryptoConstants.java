/*
 * Shared constants: two 16-byte arrays and a table of twenty field widths.
 */
package com.rsa.mfasecuridlib.internal;

public interface CryptoConstants {
    byte[] KEY_MATERIAL_A = new byte[16];
    byte[] KEY_MATERIAL_B = new byte[16];
    int[] FIELD_WIDTHS = {1, 1, 1, 32, 32, 16, 16, 16, 1, 1, 1, 1, 1, 1, 8, 8, 8, 2, 96, 32};
}
