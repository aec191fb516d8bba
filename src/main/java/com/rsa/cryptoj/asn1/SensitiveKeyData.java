/*
 * Gives callers a static entry point for clearing sensitive material. The nested SensitiveWiper
 * forwards each array wipe to ArrayWiper and asks SensitiveData objects to clear themselves.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SensitiveData;

public interface SensitiveKeyData extends SensitiveData {
    /** The shared wiper, under each name its callers use. */
    com.rsa.cryptoj.asn1.SensitiveWiper wiper = com.rsa.cryptoj.asn1.SensitiveWiper.INSTANCE;
    com.rsa.cryptoj.asn1.SensitiveWiper INSTANCE = wiper;
    com.rsa.cryptoj.asn1.SensitiveWiper DEFAULT = wiper;
    com.rsa.cryptoj.asn1.SensitiveWiper Wiper = wiper;

    public static class SensitiveWiper {
        public static void wipe(SensitiveData data) {
            // Null is ignored, as in the array overloads, so callers may wipe optional values
            // without checking first.
            if (data != null) {
                data.clearSensitiveData();
            }
        }

        public static void wipe(byte[] data) {
            ArrayWiper.wipe(data);
        }

        public static void wipe(char[] data) {
            ArrayWiper.wipe(data);
        }

        public static void wipe(int[] data) {
            ArrayWiper.wipe(data);
        }

        public static void wipe(long[] data) {
            ArrayWiper.wipe(data);
        }

        public static void wipe(short[] data) {
            ArrayWiper.wipe(data);
        }

        public static void wipeAll(byte[][] data) {
            ArrayWiper.wipeAll(data);
        }
    }
}
