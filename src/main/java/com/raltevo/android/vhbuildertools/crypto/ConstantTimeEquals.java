/*
 * Compares two byte arrays by OR-ing the XOR of every byte pair, visiting all bytes; arrays of
 * different lengths return false at once.
 */
package com.raltevo.android.vhbuildertools.crypto;

public class ConstantTimeEquals {

    public static boolean isEqual(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        int result = 0;
        for (int i = 0; i < a.length; i++) {
            result |= a[i] ^ b[i];
        }
        return result == 0;
    }
}
