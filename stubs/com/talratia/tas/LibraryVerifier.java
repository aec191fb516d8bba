/*
 * Stand-in for the TAS core's check of its loaded native libraries (JNI, not available): with no
 * native library there is nothing to verify.
 */
package com.talratia.tas;

public final class LibraryVerifier {
    private LibraryVerifier() {
    }

    public static boolean verify() {
        return true;
    }
}
