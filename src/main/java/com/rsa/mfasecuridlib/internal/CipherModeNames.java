/*
 * Maps the mode numbers 1, 2 and 3 to the cipher mode names CBC, CTR and ECB.
 */
package com.rsa.mfasecuridlib.internal;

public final class CipherModeNames {
    public static String modeName(int mode) {
        if (mode == 1) {
            return "CBC";
        }
        if (mode == 2) {
            return "CTR";
        }
        // Any other number throws instead of returning a name.
        if (mode != 3) {
            throw new NullPointerException();
        }
        return "ECB";
    }
}
