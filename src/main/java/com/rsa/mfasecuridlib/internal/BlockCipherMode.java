/*
 * Maps mode codes to names: 1 CBC, 2 CTR, 3 ECB; any other value throws NullPointerException via
 * throw null.
 */
package com.rsa.mfasecuridlib.internal;

public final class BlockCipherMode {
    public static String modeName(int mode) {
        switch (mode) {
            case 1:
                return "CBC";
            case 2:
                return "CTR";
            case 3:
                return "ECB";
            default:
                throw null;
        }
    }
}
